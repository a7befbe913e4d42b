/*
 * Builds a bottom sheet inside a plain Dialog whose view is inflated once in the constructor.
 * setSheetItems then appends one TextView per item to the content layout, copying the look of the
 * cancel button, and show() opens the dialog. Call setSheetItems before show(). Each call appends
 * rows and never clears earlier ones, so a second call adds a second set under the first. A tap on
 * any row, or on cancel, dismisses the same dialog.
 */
package com.dorreza.youtaicustmer2android.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;

import java.util.List;

/**
 * Action sheet at the bottom of the screen: a list of items and a cancel button. Tapping either
 * closes it.
 */
public class IosDialog {
	private final Context context;
	private final Dialog dialog;
	private final LinearLayout content;
	private final TextView cancel;

	public IosDialog(Context context) {
		this.context = context;
		// Inflating with a null parent ignores the root's XML layout params, so the window layout
		// set below fixes the sheet's size.
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		content = view.findViewById(R.id.lLayout_content);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Anchors the window to the bottom edge at full width, with its height following the
		// content.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancel = view.findViewById(R.id.txt_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rows appear in list order, and an empty list adds none; the listener must be non-null once
	 * any row is tapped.
	 */
	public void setSheetItems(List<SheetItem> items, final OnSheetMyItemClickListner listener) {
		for (final SheetItem item : items) {
			TextView text = new TextView(context);
			text.setText(item.getName());
			text.setGravity(Gravity.CENTER);
			text.setTextColor(cancel.getTextColors());
			// getTextSize() returns pixels, so the size is applied in px; as sp it would be scaled
			// a second time.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancel.getTextSize());
			text.setPadding(0, cancel.getPaddingTop(), 0, cancel.getPaddingBottom());
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet closes before the listener runs, so a dialog the listener opens is
					// not stacked under this one.
					dialog.dismiss();
					listener.onClickItem(item.getWhich());
				}
			});
			content.addView(text);
		}
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Receives the which value of the tapped item.
	 */
	public interface OnSheetMyItemClickListner {
		void onClickItem(int which);
	}
}
