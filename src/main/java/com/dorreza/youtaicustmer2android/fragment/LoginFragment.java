/*
 * Collects a phone number, password and a self-or-proxy identity choice, validates them, and posts
 * them as a login request; the reply body is handed to loginHandler as message 4000 for parsing.
 * Credentials and identity type are staged on BaseApplication.myShareEditor before the request,
 * but they are committed only when the server code equals NetConfig.POST_OK. That branch also
 * stores the customer entity app-wide, saves a User through UserDao and finishes the activity. The
 * other handled codes, and parse errors, show a toast and remove the progress dialog.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.FindPasswordActivity;
import com.dorreza.youtaicustmer2android.activity.RegisterActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.CustmerXiangXiEntity;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 登录的Fragment
 * </p>
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

	/** 上下文对象 **/
	private Context context;
	/** 手机号码--控件 **/
	@ViewInject(R.id.edt_phonenum_login)
	private EditText phoneNumLoginEdt;
	/** 密码----控件 **/
	@ViewInject(R.id.edt_pwd_login)
	private EditText pwdLoginEdt;
	/** 登录按钮 **/
	@ViewInject(R.id.btn_login_login)
	private Button loginBtn;
	/** 注册控件 **/
	@ViewInject(R.id.mine_register_tv)
	private TextView regsiterTv;
	/** 忘记密码控件 **/
	@ViewInject(R.id.mine_wangjipwd_tv)
	private TextView wangjiPwdTv;
	/** 本人,代填 **/
	@ViewInject(R.id.rdg_shenfen_login)
	private RadioGroup shenRadioGroup;
	/**本人还是代填**/
	private RadioButton selectedRadioBtn;

	/***************** 上传数据 ***********************/
	/** 手机号码 **/
	private String phoneNumValue;
	/** 密码 **/
	private String pwdValue;
	/** 本人,代填 **/
	private String rbValue;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_login, null);
		// ViewUtils.inject fills the @ViewInject fields from this view, so it must run before the
		// listener setup below, which dereferences shenRadioGroup.
		ViewUtils.inject(LoginFragment.this, view);
		context = getActivity();
		shenRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until the user picks an option, selectedRadioBtn stays null, so postLogin leaves
				// rbValue unset and shows the choose-identity toast.
				selectRadioButton();
			}
		});
		return view;
	}
	public void selectRadioButton(){
		// The checked id is resolved through the activity's view hierarchy rather than the
		// inflated view, so this relies on the fragment's view already being attached to the
		// activity.
		this.selectedRadioBtn=getActivity().findViewById(shenRadioGroup.getCheckedRadioButtonId());
	}
	@Override
	protected void initData() {
		setActionBarDefault("登录", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	@Override
	@OnClick({ R.id.btn_login_login, R.id.mine_register_tv,
			R.id.mine_wangjipwd_tv })
	public void onClick(View v) {
		// Each of the three ids bound by @OnClick has its own branch; the register and
		// forgot-password links only start their activities.
		switch (v.getId()) {
		case R.id.btn_login_login:// 登录按钮
			postLogin();
			break;
		case R.id.mine_register_tv:// 注册
			AbIntentUtil.startA(getActivity(), RegisterActivity.class);
			break;
		case R.id.mine_wangjipwd_tv:// 忘记密码
			AbIntentUtil.startA(getActivity(), FindPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/** 登录 **/
	public void postLogin() {
		// Validation order is fixed: first both fields non-empty, then the mobile format, then an
		// identity; each failure shows one toast and sends no request.
		phoneNumValue = phoneNumLoginEdt.getText().toString();
		pwdValue = pwdLoginEdt.getText().toString();
		// When no radio is selected, rbValue keeps whatever value it held before.
		if(selectedRadioBtn!=null){
			rbValue=selectedRadioBtn.getText().toString();
		}
		if (!AbStrUtil.isEmpty(phoneNumValue) && !AbStrUtil.isEmpty(pwdValue)) {
			if (!AbStrUtil.isMobileNo(phoneNumValue)) {
				AbToastUtil.showToast(context, "请填写正确的手机号码");
			} else {
				if (AbStrUtil.isEmpty(rbValue)) {
					AbToastUtil.showToast(context, "请选择登录身份");
				} else {
					// These puts are only staged here; the commit happens in the POST_OK branch of
					// loginHandler.
					BaseApplication.myShareEditor.putString("custmerPhone",
							phoneNumValue);
					BaseApplication.myShareEditor.putString("custmerPwd",
							pwdValue);
					AbRequestParams loginParams = new AbRequestParams();
					loginParams.put("mobile", phoneNumValue);// 手机号码
					loginParams.put("password", pwdValue);// 密码
					// Identity is matched on the radio label text: the label "本人" maps to userType
					// "1" and any other non-empty label to "0", and the same value is staged as
					// custmerType.
					if ("本人".equals(rbValue)) {// 本人
						loginParams.put("userType", "1");
						BaseApplication.myShareEditor.putString("custmerType",
								"1");
					} else {// 代填
						loginParams.put("userType", "0");
						BaseApplication.myShareEditor.putString("custmerType",
								"0");
					}
					loginParams.put("patient.photoType", "ANDROID");
					loginParams.put("cid", "123456");
					// The progress dialog opened here is removed in onFailure or in one of
					// loginHandler's branches.
					AbDialogUtil.showProgressDialog(context, 0, "正在登录...");
					AbHttpUtil.getInstance(context).post(
							context,
							"https://www.clinic.example/service/front/patient/patientLogin", loginParams,
							new AbStringHttpResponseListener() {
								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {

								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									AbToastUtil.showToast(context, content);
									AbDialogUtil.removeDialog(context);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// Only status 200 forwards the body; the what value 4000 is
									// the key loginHandler switches on.
									if (statusCode == 200) {
										Message loginMsg = new Message();
										loginMsg.what = 4000;
										loginMsg.obj = content;
										loginHandler.sendMessage(loginMsg);
									}
								}
							});
				}
			}
		} else {
			AbToastUtil.showToast(context, "手机号码或密码不能为空");
		}
	}

	/**
	 * A Handler built without a Looper argument binds to the thread that constructs the fragment,
	 * so handleMessage runs on that thread.
	 */
	Handler loginHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4000:
				String content = msg.obj.toString();
				try {
					JSONObject codeJsonObject = new JSONObject(content);
					// The code field is read through toString and then parsed, so both a JSON
					// number and a numeric string give the same int.
					int code = Integer
							.parseInt(codeJsonObject.get("code").toString());
					if (code == NetConfig.POST_ERRO && context != null) {
						AbToastUtil.showToast(context, "登录失败");
						AbDialogUtil.removeDialog(context);
					} else if (code == 4051 && context != null) {
						AbToastUtil.showToast(context, "不存在该用户,请注册");
						AbDialogUtil.removeDialog(context);
					} else if (code==4052&&context !=null) {
						AbToastUtil.showToast(context, "密码错误");
						AbDialogUtil.removeDialog(context);
					} else if(code==NetConfig.POST_OK&&context !=null){
						// The whole response body is mapped by Gson into CustmerXiangXiEntity and
						// set as the app-wide customer before the dialog is removed and the staged
						// preferences are committed.
						CustmerXiangXiEntity custmerXiangXiEntity = BaseApplication
								.getGson().fromJson(content,
										CustmerXiangXiEntity.class);
						BaseApplication.setCustmer(custmerXiangXiEntity);
						AbDialogUtil.removeDialog(context);
						BaseApplication.myShareEditor.commit();
						if(custmerXiangXiEntity!=null){
							User user=new User();
							// getId() is unboxed with intValue, so a successful response must
							// carry an id for the User to be built.
							user.setUserId(custmerXiangXiEntity.getId().intValue());
							user.setUserName(custmerXiangXiEntity.getName());
							user.setMobile(custmerXiangXiEntity.getMobile());
							user.setHeadPhoto(custmerXiangXiEntity.getHeadPhoto());
							user.setShequaddress(custmerXiangXiEntity.getDetailAdress());
							user.setRelation(custmerXiangXiEntity.isRelation());
							UserDao.getInstance(context).saveUser(user);
						}
						// getActivity() returns null once the fragment is detached, which can
						// happen while the request is running, hence the check before finishing.
						if (getActivity() != null) {
							getActivity().finish();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "数据解析错误");
					AbDialogUtil.removeDialog(context);
				}
				break;
			}

		};
	};
}
