/*
 * Shows items as text by inflating itemResource, or reusing the view it is handed, and writing
 * getItemText(index) into one TextView of it. Subclasses supply only the count and the text. The
 * text id and the size are read on every getItem call, so changes to them apply to rows built
 * afterwards.
 */
package com.dorreza.youtaicustmer2android.view.wheelciy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are an inflated layout with one text view showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private final Context context;
	private final int itemResource;
	private int itemTextResource;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(itemResource, parent, false);
		// An id of 0 means the inflated root must itself be a TextView; otherwise the cast fails.
		TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
		text.setText(getItemText(index));
		// TextView.setTextSize(float) uses sp, so the default 18 is 18 sp; it is set on every call
		// because the view is reused.
		text.setTextSize(textSize);
		return view;
	}
}
