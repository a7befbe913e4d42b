package com.dorreza.youtaicustmer2android.jazzviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that may wrap a JazzyViewPager page; the page is its first child.
 */
public class OutlineContainer extends FrameLayout {
	public OutlineContainer(Context context) {
		super(context);
	}
}
