/*
 * Runs the registration screen: it checks the phone number, asks the server to send a verification
 * code, then posts the phone, code and password to register. Both network callbacks only forward
 * the raw response body to sendCodeHandler with message code 4000 (send code) or 40001 (register).
 * The handler parses the JSON "code" field and updates the UI. The handler also takes 1001 and
 * 1002 messages that drive the countdown text on the send-code button while
 * RegisterCodeTimerService runs. initView must run first, because it sets context, timeIntent and
 * the service's handler, which every later step uses.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ZhiQingActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.service.RegisterCodeTimerService;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {

	@ViewInject(R.id.edt_phonenum_register)
	private EditText phoneNumEdt;
	@ViewInject(R.id.edt_sendcode_register)
	private EditText sendCodeEdt;
	@ViewInject(R.id.edt_pwd_register)
	private EditText pwdEdt;
	@ViewInject(R.id.edt_pwdagain_register)
	private EditText pwdTwoEdt;
	@ViewInject(R.id.btn_sendcode_register)
	private Button sendCode;
	@ViewInject(R.id.btn_register_register)
	private Button regsiter;
	@ViewInject(R.id.mine_item_checkbox_xieyi)
	private CheckBox xieyiCheckbox;
	@ViewInject(R.id.mine_item_xieyi)
	private TextView xieyiTv;

	private Context context;

	private String phoneNumValue;
	private String sendCodeValue;
	private String pwdValue;
	private String pwdTwoValue;
	private Intent timeIntent;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_register, null);
		// Injection needs the inflated view, so the @ViewInject fields stay null until this call.
		ViewUtils.inject(this, view);

		context = getActivity();
		// A single Intent is built once and reused to both start and stop the timer service.
		timeIntent = new Intent(context, RegisterCodeTimerService.class);
		// Hands this fragment's handler to the service through a static setter, so the countdown
		// messages 1001 and 1002 reach this instance.
		RegisterCodeTimerService.setHandler(sendCodeHandler);// 控制新的handle
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("注册", new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		// There is nothing to load, so the content is shown at once.
		setContentShown(true);

	}

	@OnClick({ R.id.btn_sendcode_register, R.id.btn_register_register, R.id.mine_item_xieyi })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_sendcode_register:
			getSendCode();
			break;
		case R.id.btn_register_register:
			// Registration is only posted when the agreement checkbox is ticked; otherwise only a
			// toast appears.
			if (xieyiCheckbox.isChecked()) {
				postRegsiter();
			} else {
				AbToastUtil.showToast(context, "同意安达协议才可注册！");
			}
			break;
		case R.id.mine_item_xieyi:
			Intent intentxieyi = new Intent(getActivity(), ZhiQingActivity.class);

			startActivity(intentxieyi);
			break;
		default:
			break;
		}
	}

	public void getSendCode() {

		phoneNumValue = phoneNumEdt.getText().toString();
		// The empty check runs before the format check, and either failure returns before any
		// request is made.
		if (AbStrUtil.isEmpty(phoneNumValue)) {
			AbToastUtil.showToast(context, "手机号码不能为空");// 提示
			AbDialogUtil.removeDialog(context);
			return;
		}
		if (!AbStrUtil.isMobileNo(phoneNumValue)) {
			AbToastUtil.showToast(context, "请填写正确的手机号码");// 提示
			AbDialogUtil.removeDialog(context);
			return;
		}

		AbRequestParams sendCodeParams = new AbRequestParams();
		sendCodeParams.put("mobile", phoneNumValue);

		// The body is not parsed here; it goes to the handler as a string, so all JSON parsing and
		// view changes happen in handleMessage.
		AbHttpUtil.getInstance(context).post(context, "https://www.service.example/app/front/sendMsg/sendMsg", sendCodeParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

				// A success callback with a status other than 200 sends no message, so the UI does
				// not change.
				if (statusCode == 200) {

					try {
						Message sendCodeMsg = new Message();
						sendCodeMsg.obj = content;
						sendCodeMsg.what = 4000;
						sendCodeHandler.sendMessage(sendCodeMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure the server's content is shown as a toast and any progress dialog is
				// removed.
				AbToastUtil.showToast(context, content);
				AbDialogUtil.removeDialog(context);
			}

			@Override
			public void onFinish() {

			}
		});
	}

	public void postRegsiter() {
		phoneNumValue = phoneNumEdt.getText().toString();
		sendCodeValue = sendCodeEdt.getText().toString();
		pwdValue = pwdEdt.getText().toString();
		pwdTwoValue = pwdTwoEdt.getText().toString();

		// All four fields are required; a single empty field stops the request.
		if (AbStrUtil.isEmpty(phoneNumValue) || AbStrUtil.isEmpty(sendCodeValue) || AbStrUtil.isEmpty(pwdValue) || AbStrUtil.isEmpty(pwdTwoValue)) {
			AbToastUtil.showToast(context, "必填信息不能为空");// 提示信息
			return;
		}
		if (!pwdTwoValue.equals(pwdValue)) {
			AbToastUtil.showToast(context, "两次密码不一致");
			return;
		}

		AbRequestParams registerParams = new AbRequestParams();
		registerParams.put("patient.mobile", phoneNumValue);
		registerParams.put("sendCode", sendCodeValue);
		// The confirmation value is sent, which equals pwdValue after the check above.
		registerParams.put("patient.password", pwdTwoValue);
		// This progress dialog is removed by onFailure or by whichever branch of the 40001 case
		// matches.
		AbDialogUtil.showProgressDialog(context, 0, "正在注册...");

		AbHttpUtil.getInstance(context).post(context, "https://www.service.example/app/front/patient/register", registerParams, new AbStringHttpResponseListener() {

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {

				if (statusCode == 200) {
					Message registerMsg = new Message();
					registerMsg.obj = content;
					registerMsg.what = 40001;
					sendCodeHandler.sendMessage(registerMsg);

				}
			}

			// 开始执行前
			@Override
			public void onStart() {

			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbToastUtil.showToast(context, content);
				AbDialogUtil.removeDialog(context);
			}

			@Override
			public void onFinish() {

			}
		});
	}

	// 处理验证码倒计时及网络请求返回结果
	Handler sendCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what values are shared between senders: 4000 and 40001 come from the HTTP
			// callbacks in this class, and 1001 and 1002 drive the countdown.
			switch (msg.what) {
			case 4000:
				String codeContent = msg.obj.toString();
				try {
					JSONObject sendCodeJSON = new JSONObject(codeContent);
					// The code is read as a string and then parsed to an int before it is compared
					// with the NetConfig constants.
					int code = Integer.parseInt(sendCodeJSON.getString("code"));
					if (code == NetConfig.POST_ERRO) {
						AbToastUtil.showToast(context, "发送失败");
					} else if (code == NetConfig.POST_OK) { // 发送成功
						// The button is disabled before the service starts, so a second tap cannot
						// ask for another code during the countdown.
						sendCode.setEnabled(false);
						context.startService(timeIntent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "数据解析错误");
					AbDialogUtil.removeDialog(context);
				}

				break;
			case 1001:
				if (context != null) {
					// obj carries the remaining seconds as text; for example "59" shows "还剩59s".
					Integer suTime = Integer.parseInt(msg.obj.toString());
					sendCode.setText("还剩" + suTime + "s");
					sendCode.setEnabled(false);
				}
				break;
			case 1002:
				if (context != null) {
					sendCode.setEnabled(true);
					sendCode.setText("获取验证码");
					// When the countdown ends, the button is restored and the service is stopped
					// through the same timeIntent.
					context.stopService(timeIntent);
				}
				break;

			case 40001:
				String registerContent = msg.obj.toString();
				try {
					JSONObject registerJSON = new JSONObject(registerContent);

					int code = Integer.parseInt(registerJSON.getString("code"));
					// Each branch also requires a non-null context. Codes 4051 to 4054 map, in
					// order, to: code not found, code expired after ten minutes, wrong code, and
					// phone already registered. Each of these removes the dialog.
					if (code == NetConfig.POST_ERRO && context != null) {
						AbToastUtil.showToast(context, "注册失败");
						AbDialogUtil.removeDialog(context);
					} else if (code == 4051 && context != null) {
						AbToastUtil.showToast(context, "验证码不存在");
						AbDialogUtil.removeDialog(context);
					} else if (code == 4052 && context != null) {
						AbToastUtil.showToast(context, "验证码已过期，超过十分钟过期！");
						AbDialogUtil.removeDialog(context);
					} else if (code == 4053 && context != null) {
						AbToastUtil.showToast(context, "验证码错误");
						AbDialogUtil.removeDialog(context);
					} else if (code == 4054 && context != null) {
						AbToastUtil.showToast(context, "手机号已被注册！");
						AbDialogUtil.removeDialog(context);
					} else if (code == NetConfig.POST_OK && context != null) {
						AbDialogUtil.removeDialog(context);
						AbToastUtil.showToast(context, "注册成功");
						// A successful registration closes the host activity.
						getActivity().finish();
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

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the fragment always stops the countdown service.
		context.stopService(timeIntent);

	}

}
