package com.dorreza.youtaicustmer2android.view.wheelciy.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the items a WheelView shows.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
