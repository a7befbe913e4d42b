/*
 * Serves as a placeholder fragment: initView returns null and initData does nothing, so it
 * supplies no view of its own.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.view.LayoutInflater;
import android.view.View;

public class GuideFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		return null;
	}

	@Override
	protected void initData() {

	}
}
