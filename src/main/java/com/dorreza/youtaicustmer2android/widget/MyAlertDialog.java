/*
 * Wraps a Dialog built from an inflated alert layout behind chained setters. builder() must come
 * first, because it creates root and dialog, which every setter and show() use. The title, body
 * and button texts are written straight into that layout. Each button's click runs the caller's
 * listener and then dismisses the dialog. A button that is never set keeps the layout's own text
 * and gets no click handler.
 */
package com.dorreza.youtaicustmer2android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;

/**
 * Alert with a title, a custom body view and two buttons; either button runs its listener and then
 * closes the dialog.
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;
	private View root;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		root = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		// Each call makes a new Dialog and view, so calling builder() again drops everything set
		// before.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(root);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		((TextView) root.findViewById(R.id.txt_title)).setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		((ViewGroup) root.findViewById(R.id.dialog_Group)).addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(R.id.btn_neg, text, listener);
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(R.id.btn_pos, text, listener);
	}

	private MyAlertDialog setButton(int id, String text, final View.OnClickListener listener) {
		TextView button = root.findViewById(id);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener, which must be non-null, runs first, so it can still read
				// the dialog's views before it closes.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
