package com.dorreza.youtaicustmer2android.view.wheelciy.adapters;

import android.content.Context;

import com.dorreza.youtaicustmer2android.R;

/**
 * Wheel adapter over an array; each item shows toString() of its element.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, R.layout.wheelcity_country_layout, R.id.wheelcity_country_name);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
