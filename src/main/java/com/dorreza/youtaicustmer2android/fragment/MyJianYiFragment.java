/*
 * Lets the user type a suggestion and submit it after a confirmation dialog. The post button is
 * bound through the @OnClick injection done in initView; it rejects empty text and otherwise asks
 * the user to confirm. Confirming calls PostSuggestion, which sends the text with the mobile
 * number of the user loaded in initData through AddSuggestionRequest. The reply removes the
 * progress dialog. If the fragment is still attached, it then thanks the user and closes the
 * activity, closes it with a login prompt, or shows a generic error toast.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
import ab.util.AbToastUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.suggestion.AddSuggestionRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.suggestion.AddSuggestionResponse;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;

public class MyJianYiFragment extends BaseFragment {

	@ViewInject(R.id.et_suggestion_content)
	private EditText et_suggestion_content;
	@ViewInject(R.id.suggestion_post)
	private Button suggestion_post;
	/**
	 * Loaded once in initData; its mobile number is sent as the sender of each suggestion from
	 * this screen.
	 */
	private User currUser;

	// 初始化界面
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_jianyi, null);
		// The same injection binds onClick to the post button through its @OnClick annotation, so
		// no listener is set by hand.
		ViewUtils.inject(this, v);// 注入布局中的控件和点击事件
		return v;
	}

	// 初始化数据以及参数
	@Override
	protected void initData() {
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("我的建议", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	@OnClick(R.id.suggestion_post)
	public void onClick(View v) {
		if (v.getId() == R.id.suggestion_post) {
			// Only empty text is rejected; text made only of spaces passes this check.
			if (TextUtils.isEmpty(et_suggestion_content.getText().toString())) {
				AbToastUtil.showToast(context, "请填写内容");
				return;
			}
			showWarningDialog2("", "是否提交意见和建议?", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					// Confirming starts the upload; the cancel button below only dismisses the
					// dialog.
					PostSuggestion();
				}
			}, "取消", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 提交意见
	 */
	private void PostSuggestion() {
		// Both callbacks remove this progress dialog before doing anything else.
		AbDialogUtil.showProgressDialog(context, 0, "正在提交...");
		// The text is sent exactly as typed, without trimming.
		AddSuggestionRequest req = new AddSuggestionRequest(currUser.getMobile(), et_suggestion_content.getText().toString());
		req.start(context, new APIResponseHandler<AddSuggestionResponse>() {
			@Override
			public void handleResponse(AddSuggestionResponse response) {
				AbDialogUtil.removeDialog(context);
				// Both callbacks check getActivity first, so a reply that arrives after the screen
				// has closed does not call finish on a null activity.
				if(getActivity()!=null){
				if (response.getCode() == NetConfig.POST_OK) {
					// On success, the activity closes only after the user taps the confirm button
					// in this dialog.
					showWarningDialog("提示", "亲，您宝贵的意见或建议我们已收到，谢谢！", "确定", new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							getActivity().finish();
						}
					});
				} else if (response.getCode() == NetConfig.POST_ERRO) {// 需要登录
					// NetConfig.POST_ERRO is treated as "login needed": the screen closes right
					// after the toast.
					AbToastUtil.showToast(context, "请登录");
					getActivity().finish();
				} else {
					// Any other code only shows a toast and keeps the screen open, so the text can
					// be sent again.
					AbToastUtil.showToast(context, "系统异常");
				}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				AbDialogUtil.removeDialog(context);
				if(getActivity()!=null){
				AbToastUtil.showToast(context, "系统异常");
				}
			}
		});
	}
}
