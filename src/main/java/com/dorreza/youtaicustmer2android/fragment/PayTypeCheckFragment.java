/*
 * Screen that loads two payment option labels from the server, tracks which radio button is
 * checked, and submits that choice for the stored user. initView wires a radio listener that keeps
 * paymentTypeCode in step with the checked button. initData then loads the user, hides the content
 * and calls getPayType, whose reply shows the content again. The pay button runs Pay, which shows
 * a loading dialog, sends the user id with the chosen code, and turns the reply code into a
 * warning dialog. Every request callback checks getActivity() first, so nothing touches the UI
 * once the fragment is detached.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.chatpay.GetChatTypeRequest;
import com.dorreza.youtaicustmer2android.api.request.chatpay.RechargeTypeRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.chatpay.GetChatTypeResponse;
import com.dorreza.youtaicustmer2android.api.response.chatpay.RechargeTypeResponse;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;

/**
 * 描述信息：付费方式选择
 */
public class PayTypeCheckFragment extends BaseFragment{
	
	@ViewInject(R.id.radioGroup)
	private RadioGroup radioGroup;
	
	@ViewInject(R.id.radioOnce)
	private RadioButton radioOnce;
	
	@ViewInject(R.id.radioMonth)
	private RadioButton radioMonth;
	
	@ViewInject(R.id.bt_pay)
	private Button bt_pay;
	
	
	/**
	 * Loading dialog shared by Pay and its callbacks; each tap replaces it.
	 */
	private Dialog dialog;
	
	private User currUser;
	
	/**
	 * 1-单次购买;/2-包月
	 */
	private String paymentTypeCode="1";
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_paytypecheck,null);
		ViewUtils.inject(this,view);
		// Checking any id other than the two radios leaves the code as it was.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == R.id.radioOnce){
							paymentTypeCode="1";
						}else if(checkedId == R.id.radioMonth){
							paymentTypeCode="2";
						}
					}
				});
		return view;
	}

	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("付费方式选择",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The content stays hidden until getPayType's request returns, whether it succeeds or
		// fails.
		setContentShown(false);
		getPayType();
	}

	@OnClick(R.id.bt_pay)
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.bt_pay:
			Pay();
			break;
			
		default:
			break;
		}
	}
	
	private void Pay(){
		// A dialog still showing from an earlier tap is dismissed here, because the field is about
		// to lose its reference to it.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = createLoadingDialog(context, "支付中,请稍候...");
		dialog.show();
		RechargeTypeRequest rechargeTypeRequest=new RechargeTypeRequest(currUser.getUserId(), paymentTypeCode);
		rechargeTypeRequest.start(context, new APIResponseHandler<RechargeTypeResponse>() {
			@Override
			public void handleResponse(RechargeTypeResponse resp) {
				if(getActivity() != null){
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					// Only POST_OK finishes the activity once the user confirms. POST_ERRO, 4053,
					// 4054 and 4055 each show their own message and only close the warning. Any
					// other code just closes the loading dialog and shows nothing.
					if(resp.getCode()==NetConfig.POST_OK){
						showWarningDialog("提示","设置成功", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								getActivity().finish();
							}
						});
					}else if(resp.getCode()==NetConfig.POST_ERRO){
						showWarningDialog("提示","抱歉!支付失败", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}else if(resp.getCode()==4053){
						showWarningDialog("提示","您的账户余额不足30元,请立即充值!", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}else if(resp.getCode()==4054){
						showWarningDialog("提示","亲！您本月的包月还没过期哦!\n请下个月再支付", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}
					else if(resp.getCode()==4055){
						showWarningDialog("提示","亲！您已经选择了包月\n请下个月再选择", "确定", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
					}
				}
			}
			
			@Override
			public void handleError(String err, String msg) {
				if(getActivity() != null){
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					// Unlike a POST_ERRO reply, a request error finishes the activity once the
					// user confirms.
					showWarningDialog("提示","支付失败", "确定", new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							getActivity().finish();
						}
					});
				}
			}
		});
	}
	
	private void getPayType(){
		GetChatTypeRequest getChatTypeRequest=new GetChatTypeRequest();
		getChatTypeRequest.start(context, new APIResponseHandler<GetChatTypeResponse>() {
			@Override
			public void handleResponse(GetChatTypeResponse resp) {
				if(getActivity() != null){
					// The content is shown even when the code is not POST_OK; in that case the
					// radios keep their layout text.
					setContentShown(true);
					if (resp.getCode()==NetConfig.POST_OK) {
						// The first list entry labels the single-purchase radio and the second
						// labels the monthly one, so this branch reads two entries.
						radioOnce.setText(resp.getDatas().get(0));
						radioMonth.setText(resp.getDatas().get(1));
					}
				}
			}
			
			@Override
			public void handleError(String err, String msg) {
				if(getActivity() != null){
					setContentShown(true);
					AbToastUtil.showToast(context,"系统异常");
				}
			}
		});
		
	}
	
}
