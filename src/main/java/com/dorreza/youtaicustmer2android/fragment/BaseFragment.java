package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MainActivity;

/**
 * Base of the screens: inside fragment_progress it shows a title bar (hidden until
 * setActionBarDefault), a progress view and the content view from initView, and it builds the
 * shared dialogs.
 */
public abstract class BaseFragment extends Fragment {

	protected Context context;

	private View actionBar;
	private View back;
	private TextView titleView;
	private View progress;
	private ViewGroup contentView;
	private View empty;

	protected abstract View initView(LayoutInflater inflater);

	protected abstract void initData();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_progress, container, false);
		titleView = root.findViewById(R.id.activity_title);
		actionBar = (View) titleView.getParent();
		back = root.findViewById(R.id.activity_back);
		progress = root.findViewById(R.id.progress_container);
		contentView = root.findViewById(R.id.content_container);
		empty = root.findViewById(android.R.id.empty);
		actionBar.setVisibility(View.GONE);
		setContentShown(false);
		View view = initView(inflater);
		if (view != null) {
			contentView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		initData();
		return root;
	}

	/**
	 * Shows the title bar with title; a null onBack hides the back control.
	 */
	public void setActionBarDefault(String title, View.OnClickListener onBack) {
		actionBar.setVisibility(View.VISIBLE);
		titleView.setText(title);
		back.setVisibility(onBack == null ? View.GONE : View.VISIBLE);
		back.setOnClickListener(onBack);
	}

	public void setContentShown(boolean shown) {
		progress.setVisibility(shown ? View.GONE : View.VISIBLE);
		contentView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public void setContentEmpty(boolean isEmpty) {
		empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		contentView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds, unshown, a dialog with a spinning wheel and msg that the back key cannot cancel.
	 */
	public Dialog createLoadingDialog(Context ctx, String msg) {
		return MainActivity.createLoadingDialog(ctx, msg);
	}

	/**
	 * Shows a warning dialog with one button.
	 */
	public SweetAlertDialog showWarningDialog(String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirm) {
		return showWarningDialog2(title, content, confirmText, onConfirm, null, null);
	}

	/**
	 * Shows a warning dialog; a null cancelText leaves out the cancel button.
	 */
	public SweetAlertDialog showWarningDialog2(String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirm,
			String cancelText, SweetAlertDialog.OnSweetClickListener onCancel) {
		SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
		dialog.setTitleText(AbStrUtil.parseEmpty(title));
		dialog.setContentText(AbStrUtil.parseEmpty(content));
		dialog.setConfirmText(AbStrUtil.parseEmpty(confirmText));
		dialog.setConfirmClickListener(onConfirm);
		dialog.showCancelButton(cancelText != null);
		dialog.setCancelText(AbStrUtil.parseEmpty(cancelText));
		dialog.setCancelClickListener(onCancel);
		dialog.show();
		return dialog;
	}
}
