/*
 * Shows the "ask a doctor" screen with three tappable rows: consult my own doctor, find a doctor,
 * and contact the doctor's assistant. Finding a doctor opens FindMyDoctorActivity directly. The
 * other two rows each send a server request behind a loading dialog and route on the reply. One
 * shared dialog field is replaced by whichever request starts last. Each time the screen resumes
 * it reloads the stored user and queries the account balance, hiding the content until that reply
 * or error arrives.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.FindMyDoctorActivity;
import com.dorreza.youtaicustmer2android.activity.MianFeiGuoQiActivity;
import com.dorreza.youtaicustmer2android.activity.YuEBuZuActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.mydoctor.FindMyDoctorRequest;
import com.dorreza.youtaicustmer2android.api.request.mydoctor.LinkAssistantRequest;
import com.dorreza.youtaicustmer2android.api.request.packag.MyPakcageRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.FindMyDoctorReponse;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.LinkAssistantReponse;
import com.dorreza.youtaicustmer2android.api.response.packag.MyPackageResponse;
import com.dorreza.youtaicustmer2android.bean.Assistant;
import com.dorreza.youtaicustmer2android.bean.MyDoctor;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;

/**
 * 问医生
 */
public class WenDoctorFragment extends BaseFragment implements OnClickListener {

	/**
	 * Root views of the three tappable rows, found by id in initView; each has this fragment as
	 * its click listener.
	 */
	private View ZiXunDoctor;
	private View FindDoctor;
	private View ZiXunDoctorHelper;
	/**
	 * Source of the user id for the balance and doctor requests; read again from UserDao on every
	 * resume so a changed login is picked up.
	 */
	private User currUser;
	/**
	 * The one loading dialog shared by linkAssistant and findMyDoctor; a new tap dismisses the old
	 * one and stores a new dialog here.
	 */
	private Dialog dialog;
	/**
	 * Balance from the last reply with code POST_OK; an error or any other code leaves it
	 * unchanged.
	 */
	private double yue;

	@Override
	protected View initView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.fragment_wendoctor, null);
		ViewUtils.inject(this, convertView);
		ZiXunDoctor = convertView.findViewById(R.id.layout_zixundoctor_wendoctor);
		FindDoctor = convertView.findViewById(R.id.layout_finddoctor_wendoctor);
		ZiXunDoctorHelper = convertView.findViewById(R.id.layout_lianxidoctorhelper_wendoctor);
		ZiXunDoctor.setOnClickListener(this);
		FindDoctor.setOnClickListener(this);
		ZiXunDoctorHelper.setOnClickListener(this);
		return convertView;
	}

	@Override
	protected void initData() {

		currUser = UserDao.getInstance(context).getUser();
		// Any non-empty "types" extra on the host activity's intent hides the consult row; an
		// absent or empty extra keeps it visible.
		if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("types"))) {
			ZiXunDoctor.setVisibility(View.GONE);
		}
		setActionBarDefault("我的医生", new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Content is shown at once here, but onResume hides it again until the balance query
		// answers.
		setContentShown(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both balance handlers show the content again, but only while the fragment is still
		// attached.
		setContentShown(false);
		currUser = UserDao.getInstance(context).getUser();
		QueryAccountBalance();
	}

	/*
	 * 查询余额
	 */
	private void QueryAccountBalance() {
		MyPakcageRequest request = new MyPakcageRequest(currUser.getUserId());
		request.start(context, new APIResponseHandler<MyPackageResponse>() {

			@Override
			public void handleResponse(MyPackageResponse response) {
				// The reply can arrive after the fragment is detached; in that case getActivity()
				// is null and all UI work is skipped.
				if (getActivity() != null) {

					setContentShown(true);

					if (response.getCode() == NetConfig.POST_OK) {
						yue = response.getAccountBalance();
						yue = response.getAccountBalance();
					} else {
						AbToastUtil.showToast(context, "系统异常");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showToast(context, "系统异常");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Chooses the action by the clicked view's id; any other id does nothing.
		if (v.getId() == R.id.layout_zixundoctor_wendoctor) {
			findMyDoctor();
		} else if (v.getId() == R.id.layout_finddoctor_wendoctor) {
			AbIntentUtil.startA(getActivity(), FindMyDoctorActivity.class);
		} else if (v.getId() == R.id.layout_lianxidoctorhelper_wendoctor) {
			linkAssistant();
		}
	}

	/**
	 * 联系助理
	 */
	private void linkAssistant() {
		// Dismisses the earlier dialog before the field is overwritten, so a second tap does not
		// leave an unreachable dialog on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = this.createLoadingDialog(context, "连接中,请稍候...");
		dialog.show();
		LinkAssistantRequest request = new LinkAssistantRequest();
		request.start(context, new APIResponseHandler<LinkAssistantReponse>() {

			@Override
			public void handleResponse(LinkAssistantReponse response) {
				if (getActivity() != null) {
					// Reads the field when the reply arrives, so it may dismiss a newer dialog
					// started by a later tap.
					if (WenDoctorFragment.this.dialog != null && WenDoctorFragment.this.dialog.isShowing()) {
						WenDoctorFragment.this.dialog.dismiss();
					}
					// Only code POST_OK with a non-null assistant opens the chat, passing the
					// assistant's mobile as "phone". Missing data and every other code both show
					// the same toast.
					if (response.getCode() == NetConfig.POST_OK) {
						Assistant assistant = response.getData();
						if (assistant != null) {
							Intent intent = new Intent(context, ChatOnlineActivity.class);
							intent.putExtra("phone", assistant.getMobile());
							startActivity(intent);
						} else {
							AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
						}
					} else {
						AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (WenDoctorFragment.this.dialog != null && WenDoctorFragment.this.dialog.isShowing()) {
						WenDoctorFragment.this.dialog.dismiss();
					}
					// Shows the server's error message when it is non-empty, otherwise the generic
					// crash message.
					AbToastUtil.showToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!系统奔溃了,请请重试..." : errorMessage);
				}
			}
		});
	}

	/**
	 * 查询我的医生
	 */
	private void findMyDoctor() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = this.createLoadingDialog(context, "数据加载中,请稍候...");
		dialog.show();
		FindMyDoctorRequest request = new FindMyDoctorRequest(currUser.getUserId());
		request.start(context, new APIResponseHandler<FindMyDoctorReponse>() {

			@Override
			public void handleResponse(FindMyDoctorReponse response) {
				// Read before the attached check; the 4000, 4054 and 4055 branches act only when
				// it is non-null.
				MyDoctor doctor = response.getData();
				if (getActivity() != null) {
					if (WenDoctorFragment.this.dialog != null && WenDoctorFragment.this.dialog.isShowing()) {
						WenDoctorFragment.this.dialog.dismiss();
					}
					// Codes handled: POST_OK opens chat, 4054 opens the low-balance screen, 4053
					// prompts to add a doctor, 4052 asks the user to register, and 4055 opens the
					// free-period screen. Any other code gets the generic toast.
					if (response.getCode() == NetConfig.POST_OK) {
						if (doctor != null) {
							Intent intent = new Intent(context, ChatOnlineActivity.class);
							intent.putExtra("phone", doctor.getDoctorMobile());
							intent.putExtra("name", doctor.getDoctorName() + "医生");
							// The doctor's photo path is appended to a fixed prefix as is, with no
							// separator added between them.
							intent.putExtra("photo", "http://www.clinic.example/files" + doctor.getDoctorHeadPhoto());
							intent.putExtra("type", "type");
							startActivity(intent);
						} else {
							AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
						}
					} else if (response.getCode() == 4054) {//余额不足
						if (doctor != null) {
							Intent yuEBuZuIntent = new Intent(context, YuEBuZuActivity.class);
							startActivity(yuEBuZuIntent);
						} else {
							AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
						}
					} else if (response.getCode() == 4053) {//没有专属医生
						// Confirm dismisses the dialog and opens FindMyDoctorActivity; cancel only
						// dismisses it.
						showWarningDialog2("", "您还没有专属医生哦，快去添加吧", "确定", new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
								AbIntentUtil.startA(getActivity(), FindMyDoctorActivity.class);
							}
						}, "取消", new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();

							}
						});
					} else if (response.getCode() == 4052) {//未登陆
						AbDialogUtil.showRefreshDialog(context, 0, "请注册后再进行操作");
					} else if (response.getCode() == 4055 && doctor != null) {
						//免费期已过
						Intent mianFeiGuoQiIntent = new Intent(context, MianFeiGuoQiActivity.class);
						// Passes the server's message and flag along with the same doctor extras
						// that the chat intent uses.
						mianFeiGuoQiIntent.putExtra("responseContext", response.getMsg());
						mianFeiGuoQiIntent.putExtra("phone", doctor.getDoctorMobile());
						mianFeiGuoQiIntent.putExtra("name", doctor.getDoctorName() + "医生");
						mianFeiGuoQiIntent.putExtra("photo", "http://www.clinic.example/files" + doctor.getDoctorHeadPhoto());
						mianFeiGuoQiIntent.putExtra("type", "type");
						mianFeiGuoQiIntent.putExtra("flag", response.getFlag());
						startActivity(mianFeiGuoQiIntent);
					} else {
						AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					if (WenDoctorFragment.this.dialog != null && WenDoctorFragment.this.dialog.isShowing()) {
						WenDoctorFragment.this.dialog.dismiss();
					}
					AbToastUtil.showToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!系统奔溃了,请请重试..." : errorMessage);
				}
			}
		});
	}

}
