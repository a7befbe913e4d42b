/*
 * Stand-in for the sweet-alert dialog library: a plain dialog built in code with a title, a text,
 * an optional cancel button and a confirm button. A button without a listener dismisses the dialog.
 */
package ab.sweetdailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {

	public static final int WARNING_TYPE = 3;

	private String titleText;
	private String contentText;
	private String confirmText = "确定";
	private String cancelText = "取消";
	private boolean showCancel;
	private OnSweetClickListener confirmListener;
	private OnSweetClickListener cancelListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/**
	 * The alert type is ignored, so every dialog looks alike; the library shows a different icon
	 * for each type.
	 */
	public SweetAlertDialog(Context context, int alertType) {
		super(context);
	}

	/**
	 * Texts and listeners are read only here, on first creation, so later setters change nothing
	 * shown, while the library also updates a dialog already shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		addText(layout, titleText, 20);
		addText(layout, contentText, 16);
		LinearLayout buttons = new LinearLayout(getContext());
		if (showCancel) {
			addButton(buttons, cancelText, cancelListener);
		}
		addButton(buttons, confirmText, confirmListener);
		layout.addView(buttons);
		setContentView(layout);
	}

	private void addText(LinearLayout layout, String text, int size) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(size);
		view.setPadding(0, 0, 0, 24);
		layout.addView(view);
	}

	private void addButton(LinearLayout buttons, String text, final OnSweetClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		showCancel = show;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelListener = listener;
		return this;
	}
}
