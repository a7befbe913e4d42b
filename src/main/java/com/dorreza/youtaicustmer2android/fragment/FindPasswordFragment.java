/*
 * Runs a password-reset form driven by phone verification: one button posts the phone number to
 * request a code, and another validates the form and then posts the number, the new password and
 * the code. Both HTTP success callbacks only pass a 200 response body on as a Message with what
 * 4000. Parsing and UI changes therefore happen in a Handler on the thread that created it.
 * sendCodeHandler is also handed to RegisterCodeTimerService.setHandler, and it treats what 1001
 * as a seconds tick and 1002 as the end of the countdown. initView must run before initData or any
 * click, because it sets context and timeIntent.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDialogUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.bean.SendYanZhengMaBean;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.service.RegisterCodeTimerService;

import org.json.JSONException;

/**
 * 找回密码 fragment
 * 
 */
public class FindPasswordFragment extends BaseFragment {
	/**
	 * Set once from getActivity() in initView and never cleared, so the null checks in
	 * sendCodeHandler only matter before initView has run.
	 */
	private Context context;
	private User currUser;
	/**手机号码*/
	@ViewInject(R.id.edt_phonenum_register)
	private EditText phoneNumEdt;
	/**
	 * Written by submitReset without trimming and by getSendCode with trimming; the requests
	 * re-read the EditText rather than using this field.
	 */
	private String phoneNumValue;
	/**验证码*/
	@ViewInject(R.id.if_frag_forget_code)
	private EditText sendCode_Edt;
	private String sendCodeValue;
	/**获取验证码*/
	@ViewInject(R.id.btn_sendcode_register)
	private Button sendCode;
    /**密码*/
	@ViewInject(R.id.edt_pwd_register)
	private EditText pwdEdt;
	private String pwdValue;
	/**再次输入密码*/
	@ViewInject(R.id.edt_pwdagain_register)
	private EditText pwdTwoEdt;
	private String pwdTwoValue;
	/**
	 * The same Intent is used to start the countdown service and to stop it in case 1002 and in
	 * onPause, so every stop targets the service that was started.
	 */
	private Intent timeIntent;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_forget_password, null);
		ViewUtils.inject(this, view);
		context = getActivity();
		timeIntent = new Intent(context,RegisterCodeTimerService.class);
		// From here on, RegisterCodeTimerService holds this fragment's handler, which receives the
		// countdown messages handled in cases 1001 and 1002.
		RegisterCodeTimerService.setHandler(sendCodeHandler);
		return view;
	}

	@Override
	protected void initData() {
		// The user is loaded here from UserDao; the reset flow below reads all its values from the
		// form instead.
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("忘记密码", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back action closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		setContentShown(true);
	}
	
	/**
	 * One listener serves both buttons and dispatches on the view id.
	 */
	@OnClick({ R.id.btn_sendcode_register, R.id.btn_register_register })
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击获取验证码
		case R.id.btn_sendcode_register:
			getSendCode();
			break;
		// 点击注册
		case R.id.btn_register_register:
			submitReset();
			break;
		}
	}
	
/**
 * 点击提交：再次输入密码、验证码... 判断
 */
	private void submitReset() {
		//手机号码
		phoneNumValue = phoneNumEdt.getText().toString();
		//验证码
		sendCodeValue = sendCode_Edt.getText().toString().trim();
		//第一次密码
		pwdValue = pwdEdt.getText().toString();//密码
		//第二次密码
		pwdTwoValue = pwdTwoEdt.getText().toString();
		// Checks run in order and stop at the first failure. For example, with the phone filled
		// but the code empty, only 请输入验证码 is shown and no request is sent.
		if (AbStrUtil.isEmpty(phoneNumValue)) {
			AbToastUtil.showToast(context, "请填写手机号码");
		} else if (AbStrUtil.isEmpty(sendCodeValue)) {
			AbToastUtil.showToast(context, "请输入验证码");
		} else if (AbStrUtil.isEmpty(pwdValue)) {
			AbToastUtil.showToast(context, "请输入密码");
		} else if (AbStrUtil.isEmpty(pwdTwoValue)) {
			AbToastUtil.showToast(context, "请输入确认密码");
		} else if (!pwdTwoValue.equals(pwdValue)) {
			AbToastUtil.showToast(context, "亲，两次密码不正确哦");
		} else {
			ForgetPwd();
		}
	}
	
	
	/**
	 * 接口   忘记密码
	 * AbRequestParams
	 *
	 */
	public void ForgetPwd(){
		// The values are re-read and trimmed here. Appending "" to a String leaves it unchanged.
		AbRequestParams forgetPwdParams = new AbRequestParams();
		//手机号码
		forgetPwdParams.put("patient.mobile", phoneNumEdt.getText().toString().trim() + "");
		//密码
		forgetPwdParams.put("patient.password", pwdEdt.getText().toString().trim() + "");
		//验证码
		forgetPwdParams.put("sendCode", sendCode_Edt.getText().toString().trim() + "");
		AbHttpUtil.getInstance(context).post(context, 
		        "https://app.example/app/front/patient/retrievePassword", forgetPwdParams,  
		        new AbStringHttpResponseListener() {
		            //获取数据成功会调用这里
		            @Override
		            public void onSuccess(int statusCode, String content) {
		            	// A success callback with any other status does nothing, and the user sees
		            	// no message.
		            	if(statusCode==200){
			           			try {
			           				// Posting to the Handler moves result handling to the looper
			           				// thread the Handler was created on. what = 4000 is the only
			           				// case forgetHandler acts on.
			           				Message forgetPwdMsg = new  Message();
			           				forgetPwdMsg.obj =  content;
									forgetPwdMsg.what = 4000;
									// If the Handler shows a toast, it does so from the raw body
									// placed in obj.
									forgetHandler.sendMessage(forgetPwdMsg);
			           			} catch (Exception e) {
			           				e.printStackTrace();
			           			}
		            	}
		            }
		            //开始执行前
		            @Override
		            public void onStart() {
		            }
		            //失败，调用
		            @Override
		            public void onFailure(int statusCode, String content,
		                    Throwable error) {
		                // On failure, the content string from the failure callback is shown as is,
		                // and any dialog left open on this context is removed.
		                AbToastUtil.showToast(FindPasswordFragment.this.context, content);
		                AbDialogUtil.removeDialog(FindPasswordFragment.this.context);
		            }
							@Override
							public void onFinish() {
								
							}

		    });
		
		
	}
	//手机号码判断再次获取验证码
	/**
	 * 获取验证码
	 */
	public void getSendCode() {
		phoneNumValue = phoneNumEdt.getText().toString().trim();
		if (AbStrUtil.isEmpty(phoneNumValue)) {
			AbToastUtil.showToast(context, "手机号码不能为空");
		} else if (!AbStrUtil.isMobileNo(phoneNumValue)) {
			AbToastUtil.showToast(context, "请填写正确的手机号码");
		} else {
			AbRequestParams sendCodeParams = new AbRequestParams();
			sendCodeParams.put("mobile", phoneNumEdt.getText().toString().trim() + "");
			AbHttpUtil.getInstance(context).post(context, 
			        "https://app.example/app/front/sendMsg/sendMsg", sendCodeParams,  
			        new AbStringHttpResponseListener() {
			            //获取数据成功会调用这里
			            @Override
			            public void onSuccess(int statusCode, String content) {
			            	if(statusCode==200){
				           			try {
				           				Message sendCodeMsg = new  Message();
				           				sendCodeMsg.obj =  content;
										sendCodeMsg.what = 4000;
										// what 4000 sends the reply to the send-code branch of
										// sendCodeHandler, not to forgetHandler.
										sendCodeHandler.sendMessage(sendCodeMsg);
				           			} catch (Exception e) {
				           				e.printStackTrace();
				           			}
			            	}
			            }
			            //开始执行前
			            @Override
			            public void onStart() {
			            }
			            //失败，调用
			            @Override
			            public void onFailure(int statusCode, String content,
			                    Throwable error) {
			                AbToastUtil.showToast(FindPasswordFragment.this.context, content);
			                AbDialogUtil.removeDialog(FindPasswordFragment.this.context);
			            }
								@Override
								public void onFinish() {
									
								}

			    });
		}
	}

		/**
		 * Parses the reset response into SendYanZhengMaBean and always toasts its msg. Only code
		 * 4000 closes the screen. Nothing runs if the fragment is detached, and a reply that can't be
		 * parsed shows a parse error.
		 */
		Handler forgetHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4000:
					// obj is the response body string set in ForgetPwd's success callback.
					String codeContent =  msg.obj.toString();
					if(getActivity() != null){
					try {	
								Log.i("tag", "找回密码成功：" + codeContent);
								// fastjson maps the JSON onto the bean. Any exception from parsing
								// or from reading msg and code lands in the catch below.
								SendYanZhengMaBean forgetmsg = JSONObject.parseObject(codeContent, SendYanZhengMaBean.class);
								AbToastUtil.showToast(getActivity(), forgetmsg.getMsg() + "");
								if (forgetmsg.getCode() == NetConfig.POST_OK) {
									getActivity().finish();
								} 
					} catch (Exception e) {
						AbToastUtil.showToast(getActivity(), "数据解析错误");
					}
					}
				}
			}
		};
		/**
		 * One handler serves four message kinds: the send-code reply (4000), a register reply
		 * (40001), and the countdown tick and end (1001, 1002).
		 */
		Handler sendCodeHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//发送验证码
				case 4000:
					/**
					 * 手机验证码:4000：发送成功  4050：发送失败
					 */
					String codeContent =  msg.obj.toString();
					try {
						org.json.JSONObject sendCodeJson = new org.json.JSONObject(codeContent);
						// The code field is read as a string and then converted to an int before
						// it is compared with the NetConfig constants.
						int code = Integer.parseInt(sendCodeJson.getString("code"));
						if(code==NetConfig.POST_ERRO){
							AbToastUtil.showToast(context, "发送失败");
						}else if(code==NetConfig.POST_OK){
							// The button is disabled before the timer starts, so another code
							// cannot be requested while the countdown runs. Codes other than
							// POST_ERRO and POST_OK change nothing.
							sendCode.setEnabled(false);
							context.startService(timeIntent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AbToastUtil.showToast(context, "数据解析错误");
						AbDialogUtil.removeDialog(context);
					}
					break;
				// Each register result code maps to its own toast: 4051 missing code, 4052 expired
				// code, 4053 wrong code, 4054 number already registered. Every branch also removes
				// the dialog.
				case 40001:
				/**
				 * 注册返回结果:4000：注册成功  4050：注册失败
				 */
					String registerContent =  msg.obj.toString();
					try {
						org.json.JSONObject registerJson = new org.json.JSONObject(registerContent);
						int code = Integer.parseInt(registerJson.getString("code"));
						 if (code == NetConfig.POST_ERRO) {
							if(context!=null){
								AbToastUtil.showToast(context, "注册失败");
								AbDialogUtil.removeDialog(context);
							}
						}else if(code == 4051){
							if(context!=null){
								AbToastUtil.showToast(context, "验证码不存在");
								AbDialogUtil.removeDialog(context);
							}
						}else if(code == 4052){
							if(context!=null){
								AbToastUtil.showToast(context, "验证码已过期，超过十分钟过期！");
								AbDialogUtil.removeDialog(context);
							}
						}
						else if(code == 4053){
							if(context!=null){
								AbToastUtil.showToast(context, "验证码错误");
								AbDialogUtil.removeDialog(context);
							}
						}
						else if(code ==4054){
							/**手机号已被注册*/
							if(context!=null){
								AbToastUtil.showToast(context, "手机号已被注册！");
								AbDialogUtil.removeDialog(context);
							}
						}else if(code == NetConfig.POST_OK){
							if(context!=null){
								AbDialogUtil.removeDialog(context);
								AbToastUtil.showToast(context, "注册成功");
								// Only the POST_OK branch closes the activity; every other code
								// leaves the form open for another try.
								getActivity().finish();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AbToastUtil.showToast(context, "数据解析错误");
						AbDialogUtil.removeDialog(context);
					}
					break;
					
				//验证码倒计时
				case 1001:
					if(context!=null){
						// obj carries the remaining seconds as text, so "42" makes the button read
						// 还剩42s.
						Integer suTime=Integer.parseInt(msg.obj.toString());
						sendCode.setText("还剩"+suTime+"s");
						sendCode.setEnabled(false);
					}
					break;
				case 1002:
					if(context!=null){
						// Re-enables the button and restores its label so a new code can be
						// requested, then stops the service because the countdown is over.
						sendCode.setEnabled(true);
						sendCode.setText("获取验证码");
						context.stopService(timeIntent);
					}
					break;
				}
			}
		};
		
	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown service whenever the fragment pauses, and does not re-enable the
		// button.
		context.stopService(timeIntent);
	};
}
