/*
 * Collects a relative's name, phone number and relationship from three text fields and posts them
 * with the logged-in customer's id. The button click runs addFamily, which checks login and then
 * each field; it toasts the first problem and sends nothing. An HTTP 200 reply goes to addHandler
 * as message 4000, which reads the JSON code, toasts the result and closes the host activity on
 * success.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamliyFragment extends BaseFragment {

	@ViewInject(R.id.edt_name_addfamily)
	private EditText nameEdt;

	@ViewInject(R.id.edt_phonenum_addfamily)
	private EditText phoneEdt;

	@ViewInject(R.id.edt_guanxi_addfamily)
	private EditText guanxiEdt;

	@ViewInject(R.id.btn_add_addfamily)
	private Button addBtn;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_addfamily, null);
		// Binds the @ViewInject fields and the @OnClick method to this view; without it the
		// EditText fields stay null and the button does nothing.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("添加亲人", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	@OnClick({ R.id.btn_add_addfamily })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_addfamily:
			addFamily();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order (login, name, phone, relationship), and only the first failing
	 * one is reported; text is read as typed, without trimming.
	 */
	public void addFamily() {
		String name = nameEdt.getText().toString();
		String phone = phoneEdt.getText().toString();
		String guanxi = guanxiEdt.getText().toString();

		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
		} else {
			if (AbStrUtil.isEmpty(name)) {
				AbToastUtil.showToast(context, "名字不能为空");
			} else {
				if (AbStrUtil.isEmpty(phone)) {
					AbToastUtil.showToast(context, "手机号码不能为空");
				} else {
					if (AbStrUtil.isEmpty(guanxi)) {
						AbToastUtil.showToast(context, "关系不能为空");
					} else {
						// The customer id becomes a string by joining it to an empty string.
						AbRequestParams addParams = new AbRequestParams();
						addParams.put("patient.id", BaseApplication.getCustmer()
								.getId() + "");
						addParams.put("relation.mobile", phone);
						addParams.put("relation.name", name);
						addParams.put("relation.relationship", guanxi);
						AbHttpUtil abHttpUtil = AbHttpUtil.getInstance(context);
						abHttpUtil.post(context,
								"http://service.example/app/front/patient/addRelationByPatient",
								addParams,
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
										AbToastUtil
												.showToast(context, content);
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {
										// Only status 200 bodies go on, passed through addHandler
										// so parsing and toasts run in handleMessage.
										if (statusCode == 200) {
											Message msg = new Message();
											msg.what = 4000;
											msg.obj = content;
											addHandler.sendMessage(msg);
										}
									}
								});
					}
				}
			}
		}
	}

	/**
	 * Created without a Looper argument, so it handles messages on the looper of the thread that
	 * creates this fragment.
	 */
	Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4000:
				String res = msg.obj.toString();
				try {
					JSONObject obj = new JSONObject(res);
					// A missing code key yields an empty string, so parseInt throws
					// NumberFormatException and the catch shows the parse-failure toast.
					String code = obj.has("code") ? obj.getString("code") : "";
					int code_int = Integer.parseInt(code);
					// Codes other than these three show nothing and leave the form open.
					if (code_int == NetConfig.POST_ERRO) {
						AbToastUtil.showToast(context, "系统异常");
					} else if (code_int == 4051) {
						AbToastUtil.showToast(context, "id不存在");
					} else if (code_int == NetConfig.POST_OK) {
						AbToastUtil.showToast(context, "添加亲人信息成功");
						// The activity is finished only on POST_OK.
						getActivity().finish();
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "数据解析失败");
				}
				break;

			default:
				break;
			}
		}
	};
}
