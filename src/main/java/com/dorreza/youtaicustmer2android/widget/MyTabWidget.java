/*
 * Builds a tab bar from the bottom_labels attribute, inflating one tab_item view per label in
 * order. Tab position i takes its icons from ICONS[i] and ICONS_PRESS[i]. A click passes the
 * position to the listener, and only a true answer reaches select. select repaints every child:
 * the selected state, the icon and the label colour. Tab 0 is selected in the constructor without
 * asking the listener, and until a listener is set, clicks change nothing.
 */
package com.dorreza.youtaicustmer2android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;

/**
 * Bottom tab bar: one icon-and-label tab per entry of the bottom_labels attribute. Tab 0 starts
 * selected; a click moves the selection only when the listener accepts it.
 */
public class MyTabWidget extends LinearLayout {
	/**
	 * Indexed by tab position, so bottom_labels may hold at most four labels, or select reads past
	 * the arrays.
	 */
	private static final int[] ICONS = { R.drawable.ic_shouye_normal, R.drawable.ic_zhuanshuyishen_normal,
			R.drawable.ic_chaxueya_normal, R.drawable.ic_wode_normal };
	private static final int[] ICONS_PRESS = { R.drawable.ic_shouye_press, R.drawable.ic_zhuanshuyisheng_press,
			R.drawable.ic_chaxueya_normal, R.drawable.ic_wode_press };
	private OnTabSelectedListener listener;

	public MyTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabWidget);
		// The attribute must be set: getTextArray gives null when it is absent, and labels.length
		// then throws.
		CharSequence[] labels = a.getTextArray(R.styleable.TabWidget_bottom_labels);
		a.recycle();
		for (int i = 0; i < labels.length; i++) {
			View tab = LayoutInflater.from(context).inflate(R.layout.tab_item, this, false);
			((TextView) tab.findViewById(R.id.item_name)).setText(labels[i]);
			// The listener needs a final copy of the loop index to know which tab it belongs to.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A false answer, or no listener at all, leaves the current selection as it
					// is.
					if (listener != null && listener.onTabSelected(index)) {
						select(index);
					}
				}
			});
			addView(tab);
		}
		select(0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	private void select(int index) {
		// Repaints every tab, so exactly one ends up selected; an index outside the tabs leaves
		// none selected.
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == index);
			((ImageView) tab.findViewById(R.id.iv_tab)).setImageResource(i == index ? ICONS_PRESS[i] : ICONS[i]);
			((TextView) tab.findViewById(R.id.item_name)).setTextColor(getResources().getColor(
					i == index ? R.color.app_main : R.color.type_gracy));
		}
	}

	/**
	 * Returns whether the tab may become the selected one.
	 */
	public interface OnTabSelectedListener {
		boolean onTabSelected(int index);
	}
}
