/*
 * Runs the settings screen. initView binds the setting rows to this fragment as the click
 * listener. initData loads the stored user and hides the content until the IsFree request answers;
 * a positive surplus time disables the payment-type row. The message checkbox is saved in shared
 * preferences under "isChecked" as "1" or "2" and restored in onResume. Clicks do the following:
 * users marked as relations are blocked from the password and payment rows; "check update"
 * compares the installed versionCode with the server's; logout clears the stored user and device
 * state, then restarts MainActivity.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbSharedUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.AboutWeActivity;
import com.dorreza.youtaicustmer2android.activity.MainActivity;
import com.dorreza.youtaicustmer2android.activity.PayTypeCheckedActivity;
import com.dorreza.youtaicustmer2android.activity.PwdSettingActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.chatpay.IsFreeRequest;
import com.dorreza.youtaicustmer2android.api.request.version.VersionUpdateRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.chatpay.IsFreeResponse;
import com.dorreza.youtaicustmer2android.api.response.version.VersionUpdateResponse;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.util.AppManager;

/**
 * 功能说明：设置Fragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
	@ViewInject(R.id.check_cb_msg)
	private CheckBox cbMsg;
	private User currUser;
	private View pwdsetting;
	private View aboutmy;
	private View paytype;
	/**
	 * Sent as the only argument of the version update request.
	 */
	private String appType = "0";
	/**
	 * Set by getVersion just before VersionUpdate compares it with the server value.
	 */
	private String versioncode;
	private View jianchagenxin;
	private Button tuichu;
	private TextView tv_paytype;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_setting, null);
		ViewUtils.inject(this, view);
		pwdsetting = view.findViewById(R.id.layout_pwdsetting_setting);
		aboutmy = view.findViewById(R.id.layout_aboutmy_setting);
		paytype = view.findViewById(R.id.layout_paytype_setting);
		jianchagenxin = view.findViewById(R.id.layout_jianchagenxin_setting);
		tuichu = view.findViewById(R.id.btn_tuichu_setting);
		tv_paytype = view.findViewById(R.id.tv_paytype);
		view.findViewById(R.id.btn_tuichu_setting).setOnClickListener(this);

		// 点击监听
		pwdsetting.setOnClickListener(this);
		aboutmy.setOnClickListener(this);
		paytype.setOnClickListener(this);
		jianchagenxin.setOnClickListener(this);
		tuichu.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The value is null when nothing was ever saved; values other than "1" or "2" also leave
		// the checkbox in its layout state.
		String ischeckstr = AbSharedUtil.getString(context, "isChecked");
		if (ischeckstr != null) {
			if (ischeckstr.equals("1")) {
				cbMsg.setChecked(true);

			} else if (ischeckstr.equals("2")) {
				cbMsg.setChecked(false);

			}
		}

	}

	@Override
	protected void initData() {
		// currUser is read once here and IsFree uses its id, so it must be set before IsFree runs.
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("设置", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		// The content stays hidden until the IsFree callback shows it again, on both success and
		// error.
		setContentShown(false);
		IsFree();

		cbMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Calling setChecked with the state that is already set does not fire the listener
				// again, so this does not loop; only the stored "1" or "2" matters.
				if (isChecked) {
					cbMsg.setChecked(true);
					AbSharedUtil.putString(context, "isChecked", "1");
				} else {
					cbMsg.setChecked(false);
					AbSharedUtil.putString(context, "isChecked", "2");

				}
			}
		});
	}

	private void IsFree() {
		IsFreeRequest request = new IsFreeRequest(currUser.getUserId());
		request.start(context, new APIResponseHandler<IsFreeResponse>() {

			@Override
			public void handleResponse(IsFreeResponse response) {
				// When the fragment is detached before the response arrives, getActivity is null
				// and the UI is left alone.
				if (getActivity() != null) {
					setContentShown(true);
					int code = response.getCode();
					if (code == NetConfig.POST_OK) {
						int time = response.getSurplusTime();

						// For example, a surplus time of 30 disables the row and greys its label;
						// 0 or less leaves the row usable.
						if (time > 0) {
							paytype.setEnabled(false);
							tv_paytype.setTextColor(getResources().getColor(R.color.type_gracy));
						}
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.layout_pwdsetting_setting) {
			// The user is read again from UserDao on each click rather than taken from currUser.
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
			} else {
				AbIntentUtil.startA(getActivity(), PwdSettingActivity.class);

			}
		} else if (view.getId() == R.id.layout_aboutmy_setting) {

			AbIntentUtil.startA(getActivity(), AboutWeActivity.class);
		} else if (view.getId() == R.id.layout_paytype_setting) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
			} else {
				AbIntentUtil.startA(getActivity(), PayTypeCheckedActivity.class);
			}

		} else if (view.getId() == R.id.layout_jianchagenxin_setting) {

			// The order matters: versioncode must be filled before VersionUpdate's callback
			// compares it.
			getVersion();
			VersionUpdate();
		} else if (view.getId() == R.id.btn_tuichu_setting) { // 退出登陆
			showWarningDialog2("提示", "是否注销登录...", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					try {
						// Logout clears the stored user and device address, then resets the static
						// device and pairing state in BaseApplication and AbConstant.
						UserDao.getInstance(context).deleteUser();
						UserDao.getInstance(context).deleteDeviceAdress();
						BaseApplication.setDeviceAddress("");// 首页设备的地址
						BaseApplication.setSheBeiName("");
						AbConstant.isPeiDui = false;
						AbConstant.setSheBeiNameFromHouTai("");
						// The existing MainActivity is finished before a new one is started, so
						// the new one starts without the old state.
						AppManager.getAppManager().finishActivity(MainActivity.class);

						startActivity(new Intent(context, MainActivity.class));
						getActivity().finish();

					} catch (Exception e) {
						// If any clearing step throws, the user is still sent to a new
						// MainActivity and this screen closes.
						startActivity(new Intent(context, MainActivity.class));
						getActivity().finish();

					}

				}
			}, "取消", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();

				}
			});

		}

	}

	private void getVersion() {

		// 获取版本
		versioncode = AbAppUtil.getPackageInfo(context).versionCode + "";
	}

	private void VersionUpdate() {
		VersionUpdateRequest request = new VersionUpdateRequest(appType);
		request.start(context, new APIResponseHandler<VersionUpdateResponse>() {

			@Override
			public void handleResponse(final VersionUpdateResponse response) {
				if (getActivity() != null) {

					int code = response.getCode();
					if (code == NetConfig.POST_OK) {
						// The comparison is an exact string match, so any difference, including a
						// lower server version, shows the update dialog.
						if (versioncode.equals(response.getVersionCode())) {
							showWarningDialog("提示", "当前已是最新版本", "确定", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
								}
							});

						} else {
							StringBuffer sb = new StringBuffer();
							// The dialog text joins the version name and the description, each
							// passed through AbStrUtil.parseEmpty.
							sb.append("新版本：" + AbStrUtil.parseEmpty(response.getVersionName())).append("\n").append("版本描述：").append(
									AbStrUtil.parseEmpty(response.getDescription()));
							showWarningDialog2("", sb.toString(), "马上更新", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									try {
										// The update URL is opened with ACTION_VIEW; any exception
										// is swallowed and the dialog is dismissed anyway.
										Uri uri = Uri.parse(response.getUrl());
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									} catch (Exception e) {

									}
									sweetAlertDialog.dismiss();
								}
							}, "稍后再说", new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();

								}
							});

						}
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					// Any request error shows the same generic "system error" toast.
					AbToastUtil.showToast(context, "系统异常");
				}
			}
		});
	}
}
