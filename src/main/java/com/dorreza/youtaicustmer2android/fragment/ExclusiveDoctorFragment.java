/*
 * Shows the exclusive-doctor screen and decides where to send the user from the server's answer.
 * initData loads the current user and then runs findMyDoctor, which shows a loading dialog and
 * requests the user's doctor. The response code picks one outcome: open the chat screen, open the
 * low-balance screen, offer to add a doctor, ask the user to register, open the
 * free-period-expired screen, or show an error toast. On every resume the fragment reloads the
 * user and queries the account balance into yue. Each callback checks getActivity() before
 * touching the UI.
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

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.FindMyDoctorActivity;
import com.dorreza.youtaicustmer2android.activity.MianFeiGuoQiActivity;
import com.dorreza.youtaicustmer2android.activity.YuEBuZuActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.mydoctor.FindMyDoctorRequest;
import com.dorreza.youtaicustmer2android.api.request.packag.MyPakcageRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.FindMyDoctorReponse;
import com.dorreza.youtaicustmer2android.api.response.packag.MyPackageResponse;
import com.dorreza.youtaicustmer2android.bean.MyDoctor;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;

public class ExclusiveDoctorFragment extends  BaseFragment{
	private User currUser;
	private MyDoctor data;
	/**
	 * Loading dialog shared by findMyDoctor and its callbacks; every response or error path
	 * dismisses it before doing anything else.
	 */
	private Dialog dialog;
	/**
	 * Account balance from the last successful balance query; a failed query leaves the previous
	 * value in place.
	 */
	private double yue;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_exclusivedoctor_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("专属医生", null);
		setContentShown(true);
		currUser = UserDao.getInstance(context).getUser();
		// Must run after currUser is set, because the request is built from the user's id.
		findMyDoctor();
	}

	 @Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume so the balance query uses whichever user is stored now, not the
		// one loaded in initData.
		currUser = UserDao.getInstance(context).getUser();
		QueryAccountBalance();
	}
	 /**
	  * Asks for the package data of currUser and keeps only its balance; a non-OK code and a
	  * transport error both end in the same generic toast. Needs a non-null currUser.
	  */
	 private void QueryAccountBalance(){
			MyPakcageRequest request = new MyPakcageRequest(currUser.getUserId());
			request.start(context, new APIResponseHandler<MyPackageResponse>() {
				@Override
				public void handleResponse(MyPackageResponse response) {
					// The reply can arrive after the fragment has left its activity; in that case
					// the UI updates are skipped.
					if(getActivity() != null) {
						setContentShown(true);
						if(response.getCode() == NetConfig.POST_OK) {
							yue=response.getAccountBalance();
						   response.getAccountBalance();
						}else{
							AbToastUtil.showToast(context, 
									"系统异常");
						}	
					}
				}
	
				@Override
				public void handleError(String errorCode, String errorMessage) {
					if(getActivity() != null) {
						setContentShown(true);
						AbToastUtil.showToast(context, 
								"系统异常");
					}
				}
			});
		}
	
	 /**
		 * 查询我的医生服务
		 */
		private void findMyDoctor() {
		
				// Closes any earlier loading dialog first, so a repeated call never leaves an
				// older one on screen with no reference to it.
				if (dialog != null && dialog.isShowing()) dialog.dismiss();
				dialog = createLoadingDialog(context, "数据加载中,请稍候...");
				dialog.show();
				FindMyDoctorRequest request = new FindMyDoctorRequest(currUser.getUserId());
				request.start(context, new APIResponseHandler<FindMyDoctorReponse>() {
					@Override
					public void handleResponse(FindMyDoctorReponse response) {
						// The doctor data is read before the activity check and may be null. The
						// 4000, 4054 and 4055 branches only navigate when it is present; otherwise
						// they fall through to the generic error toast.
						final MyDoctor data = response.getData();
						if(getActivity() != null) {
							if (dialog != null && dialog.isShowing()) dialog.dismiss();
							// On success the chat screen gets the doctor's mobile and name with
							// the 医生 suffix. The photo is the returned relative path appended to a
							// fixed base address, so a head photo of "/a.png" becomes that base
							// followed by "/a.png".
							if (response.getCode() == NetConfig.POST_OK) {
								if (data != null) {
								Intent intent = new Intent(context,ChatOnlineActivity.class);
								intent.putExtra("phone",data.getDoctorMobile());
								intent.putExtra("name",data.getDoctorName()+"医生");
								intent.putExtra("photo", "http://www.clinic.example/app"+data.getDoctorHeadPhoto());
								intent.putExtra("type", "type");
								startActivity(intent);
								// Each handled branch returns here or below, so that the shared
								// error toast at the end is not shown as well.
								return;
								}
							}else if((response.getCode() == 4054)) {//余额不足
								if (data != null) {
									Intent yuEBuZuIntent = new Intent(context,YuEBuZuActivity.class);
									startActivity(yuEBuZuIntent);
									return;
								}
								}else if(response.getCode() == 4053){
									// Code 4053 means no exclusive doctor is assigned: the confirm
									// button opens FindMyDoctorActivity and the cancel button only
									// closes the prompt. Neither button needs doctor data.
									showWarningDialog2("", "您还没有专属医生哦，快去添加吧", "确定", new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
											AbIntentUtil.startA(getActivity(),FindMyDoctorActivity.class );

										}
									},"取消", new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
										}
									});
									return;
							}else if (response.getCode() == 4052) {
									// Code 4052 shows a dialog asking the user to register first.
									AbDialogUtil.showRefreshDialog(context,0,"请注册后再进行操作");
									return;
							}else if(response.getCode() == 4055 && data != null) {//免费过期
								Intent mianFeiGuoQiIntent = new Intent(context,MianFeiGuoQiActivity.class);
								// Besides the same doctor details as the chat screen, the server's
								// message and flag are passed on for the expired-trial screen to
								// use.
								mianFeiGuoQiIntent.putExtra("responseContext", response.getMsg());
								mianFeiGuoQiIntent.putExtra("flag", response.getFlag());
								mianFeiGuoQiIntent.putExtra("phone",data.getDoctorMobile());
								mianFeiGuoQiIntent.putExtra("name",data.getDoctorName()+"医生");
								mianFeiGuoQiIntent.putExtra("photo", "http://www.clinic.example/app"+data.getDoctorHeadPhoto());
								mianFeiGuoQiIntent.putExtra("type", "type");
								startActivity(mianFeiGuoQiIntent);
								return;
								
							}
							// Reached for any code not handled above, or for 4000, 4054 or 4055 when
							// no doctor data came back.
							AbToastUtil.showToast(context,
									"哎呀!系统奔溃了,请请重试...");
														
						}  
					}
	 
					@Override
					public void handleError(String errorCode, String errorMessage) {
						if(getActivity() != null) {
							if (dialog != null && dialog.isShowing()) dialog.dismiss();
							// Shows the error message passed in; if it is null or empty, the
							// generic crash text is shown instead.
							AbToastUtil.showToast(context, 
									TextUtils.isEmpty(errorMessage) ? "哎呀!系统奔溃了,请请重试..." : errorMessage);
						}					
					}
				});
			

	}
 
}
