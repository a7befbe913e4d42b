/*
 * Builds a shopping menu with three tappable rows. One row opens a fixed web page through whatever
 * app handles a view intent. One asks the server for an assistant and opens an online chat with
 * the mobile number it returns. The last only shows a "not yet available" toast. initView wires
 * all three rows to the fragment's single onClick, and initData sets up the action bar and reveals
 * the content. The dialog field is shared between linkAssistant and its callbacks so the loading
 * dialog can be closed when a response or error arrives.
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

/**
 * 购物
 *
 */
public class ShoppingFragment extends BaseFragment implements View.OnClickListener{
	
	private View taobao;
	private View uott;
	private View yaodian;
	public static final String ShoppingUrl = "https://item.taobao.com/item.htm?spm=a1z10.1-c.w4004-13149701734.4.lyFgte&id=527471995570";
	/**
	 * Loading dialog shown while the assistant request runs; it is replaced on each call and
	 * dismissed by whichever callback fires.
	 */
	private Dialog dialog;
 
    @Override
    protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_shopping, null);
		ViewUtils.inject(this, view);
		taobao = view.findViewById(R.id.layout_taobao_shopping);
		uott = view.findViewById(R.id.layout_uott_shopping);
		yaodian = view.findViewById(R.id.layout_yaodian_shopping);
		// All three rows share this fragment's onClick, which tells them apart by view id.
		taobao.setOnClickListener(this);
		uott.setOnClickListener(this);
		yaodian.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("我要购物", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the whole hosting activity rather than only this fragment.
				getActivity().finish();
			}
		});
    	// Nothing is fetched on this screen, so the content is shown at once.
    	setContentShown(true);
	}
	
	/**
	 * 连接小助手
	 * @Methods Name linkAssistant
	 */
	private void linkAssistant() {
		// Closes a dialog left over from an earlier tap before the field is overwritten, so that
		// dialog is not left on screen with no reference to it.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = createLoadingDialog(context, "连接中,请稍候...");
		dialog.show();
		LinkAssistantRequest request = new LinkAssistantRequest();
		request.start(context, new APIResponseHandler<LinkAssistantReponse>() {
			
			@Override
			public void handleResponse(LinkAssistantReponse response) {
				// The reply can arrive after the fragment has detached; a null activity skips all
				// UI work.
				if(getActivity()!=null){
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					// Chat opens only for a success code with non-null data; any other code, or
					// null data, falls through to the generic failure toast.
					if(response.getCode() == NetConfig.POST_OK){
						Assistant data = response.getData();
						if(data!=null){
							Intent intent = new Intent(context, ChatOnlineActivity.class);
							// The assistant's mobile number is passed to ChatOnlineActivity under
							// the key "phone".
							intent.putExtra("phone", data.getMobile());
							startActivity(intent);
							return;
						}
					}
					AbToastUtil.showToast(context, "哎呀!系统奔溃了,请请重试...");
				}
			}
			
			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()!=null){
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					// Shows the server's message when it is non-empty, otherwise the generic
					// failure text.
					AbToastUtil.showToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!系统奔溃了,请请重试...":errorMessage);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.layout_taobao_shopping){
			// If no installed app can handle the view intent, startActivity throws; the catch
			// swallows it and the tap does nothing.
			try {
				Uri uri = Uri.parse(ShoppingUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				return;
			}
		}else if(v.getId() == R.id.layout_uott_shopping){
			linkAssistant();
		}else if(v.getId() == R.id.layout_yaodian_shopping){
			AbToastUtil.showToast(context, "此功能尚未开通");
		}
		
	}
}
