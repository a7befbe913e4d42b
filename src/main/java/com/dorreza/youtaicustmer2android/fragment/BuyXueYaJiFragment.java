/*
 * Offers three ways to buy a blood-pressure meter, each a clickable row wired in initView to this
 * fragment's onClick. One row opens a fixed store page through a view intent. One asks the server
 * for an assistant and opens ChatOnlineActivity with that assistant's mobile number. One only
 * shows a not-yet-available toast. The assistant lookup shows a loading dialog held in the dialog
 * field, and each callback dismisses it before acting.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.mydoctor.LinkAssistantRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.LinkAssistantReponse;
import com.dorreza.youtaicustmer2android.bean.Assistant;

public class BuyXueYaJiFragment extends BaseFragment implements View.OnClickListener{
	
	private Dialog dialog;
	private View taobao;
	private View uott;
	private View yaodian;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_buyxueyaji,null);
		ViewUtils.inject(this, view);
		taobao = view.findViewById(R.id.layout_goumai_taobao);
		uott = view.findViewById(R.id.layout_goumai_uott);
		yaodian = view.findViewById(R.id.layout_goumai_yaodian);
		taobao.setOnClickListener(this);
		uott.setOnClickListener(this);
		yaodian.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("购买血压计", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.layout_goumai_taobao){
			// Any exception from starting the view intent, such as no installed app being able to
			// open the link, is swallowed without feedback.
			try {
					Uri uri = Uri.parse("https://item.taobao.com/item.htm?spm=a1z10.1-c.w4004-13149701734.4.lyFgte&id=527471995570");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
			} catch (Exception e) {
			}
		}else if(v.getId()==R.id.layout_goumai_uott){
			linkAssistant();
		}else if(v.getId()==R.id.layout_goumai_yaodian){
			AbToastUtil.showToast(context, "此功能尚未开通");
		}
	}
	
	/**
	 * 连接助手
	 */
	private void linkAssistant(){
		// Dismisses a dialog from an earlier tap before the field is replaced, so repeated taps do
		// not leave an older dialog showing with no reference to close it.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = createLoadingDialog(context, "连接中,请稍候...");
		dialog.show();
		LinkAssistantRequest request = new LinkAssistantRequest();
		request.start(context, new APIResponseHandler<LinkAssistantReponse>(){
			@Override
			public void handleResponse(LinkAssistantReponse response) {
				if(getActivity()!=null){
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					int code = response.getCode();
					if(code == NetConfig.POST_OK){
						Assistant assistant = response.getData();
						if(assistant != null){
							Intent intent = new Intent(context,ChatOnlineActivity.class);
							intent.putExtra("phone", assistant.getMobile());
							startActivity(intent);
							// Returning here means only the failed cases reach the generic failure
							// toast below.
							return;
						}
					}
					// Reached when the code is not POST_OK or the returned assistant is null.
					AbToastUtil.showToast(context,"哎呀!系统奔溃了,请请重试...");
				}
			}
			
			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()!=null){
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Uses the server's error message and falls back to the generic failure text
					// when that message is null or empty.
					AbToastUtil.showToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!系统奔溃了,请请重试..." : errorMessage);
				}
			}
		});
	}

}
