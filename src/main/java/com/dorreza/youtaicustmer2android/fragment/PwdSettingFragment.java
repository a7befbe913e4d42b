/*
 * Password change screen. The button runs updatPwd, which checks the login and the three fields
 * locally before posting the customer id, the new password and the old password. A reply with
 * status 200 is handed to updatePwdHandler as message 4000, so the JSON is parsed and acted on in
 * the Handler rather than in the HTTP listener. On POST_OK the stored user is deleted, the
 * settings and main activities are finished and the login screen is started, so the user has to
 * sign in again.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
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
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.SettingActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述信息：密码设置
 */
public class PwdSettingFragment extends BaseFragment{
	/**
	 * 初始化控件
	 */
	@ViewInject(R.id.edt_oldpwd_pwdset)
	private EditText oldPwdEdt;
	
	@ViewInject(R.id.edt_newpwd_pwdset)
	private EditText newPwdEdt;
	
	@ViewInject(R.id.edt_newpwdagain_pwdset)
	private EditText newPwdTwoEdt;
	
	@ViewInject(R.id.btn_updatepwd_pwdset)
	private Button updateBtn;
	
	private User currUser;
	
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that builds the
	 * fragment; it acts only on what == 4000.
	 */
	Handler updatePwdHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4000:
				String result=msg.obj.toString();
				try {
					JSONObject jo=new JSONObject(result);
					// A missing code becomes "". Integer.parseInt rejects "" with a
					// NumberFormatException, and the catch then shows the system-error toast. A
					// code other than 4054, 4055 or POST_OK shows nothing.
					String code=jo.has("code") ? jo.getString("code") : "";
					if (Integer.parseInt(code)==4054) {
						AbToastUtil.showToast(context, "旧密码不正确");
					}else if(Integer.parseInt(code)==4055){
						AbToastUtil.showToast(context, "新密码和旧密码不能相同");
					}else if (Integer.parseInt(code)==NetConfig.POST_OK) {
						AbToastUtil.showToast(context, "修改密码成功");
						// The saved user is cleared before the other activities close and
						// LoginActivity starts.
						UserDao.getInstance(context).deleteUser();
						AppManager.getAppManager().finishActivity(SettingActivity.class);
						AppManager.getAppManager().finishActivity(MainActivity.class);
						context.startActivity(new Intent(context,LoginActivity.class));
						// The fragment may already be detached when the reply arrives, so only
						// this final finish is guarded.
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
					
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "系统异常");
				}
				break;

			default:
				break;
			}
		}
	}
	;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_pwdsetting,null);
		ViewUtils.inject(this, view);
		
		return view;
	}

	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("密码设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}
	@OnClick(R.id.btn_updatepwd_pwdset)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_updatepwd_pwdset:
			updatPwd();
			break;

		default:
			break;
		}
	}
	
	public void updatPwd(){
		String oldPwd=oldPwdEdt.getText().toString();
		String newPwd=newPwdEdt.getText().toString();
		String newPwdTwo=newPwdTwoEdt.getText().toString();
		
		// Checks run in order and only the first failure is toasted. The customer check comes
		// first because the request sends that customer's id.
		if (BaseApplication.getCustmer()==null) {
			AbToastUtil.showToast(context, "请先登录");
		}else if(AbStrUtil.isEmpty(oldPwd)){
			AbToastUtil.showToast(context, "原密码为空");
		}else if(AbStrUtil.isEmpty(newPwd)){
			AbToastUtil.showToast(context, "新密码为空");
		}else if(AbStrUtil.isEmpty(newPwdTwo)){
			AbToastUtil.showToast(context, "确认新密码为空");
		}else if(!newPwdTwo.equals(newPwd)){
			AbToastUtil.showToast(context, "两次输入的密码不一致");
		}else {
			AbRequestParams updatePwdParams=new AbRequestParams();
			updatePwdParams.put("patient.id", BaseApplication.getCustmer().getId()+"");
			// The confirmed entry is sent as the new password; at this point it equals newPwd.
			updatePwdParams.put("patient.password", newPwdTwo);
			updatePwdParams.put("oldPwd", oldPwd);
			AbHttpUtil abHttpUtil=AbHttpUtil.getInstance(context);
			abHttpUtil.post(context, "https://www.api-server.example/app/front/patient/modifyPassword", updatePwdParams, new AbStringHttpResponseListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					// Any status other than 200 reaching onSuccess is dropped without a message.
					if (statusCode==200) {
						Message updatePwdMsg=new Message();
						updatePwdMsg.what=4000;
						updatePwdMsg.obj=content;
						updatePwdHandler.sendMessage(updatePwdMsg);
					}
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					// The failure content is toasted directly and does not go through the Handler.
					AbToastUtil.showToast(context, content);
				}
				
				@Override
				public void onStart() {
				}
			});
			
			
		}
		
	}
	
}
