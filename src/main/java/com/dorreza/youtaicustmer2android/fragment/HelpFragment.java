/*
 * Shows the static help layout under an action bar titled 帮助, whose back action finishes the host
 * activity. initView only inflates the layout and injects views; initData sets up the bar and
 * marks the content as shown.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;

/**
 * 帮助 fragment
 * 
 */
public class HelpFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_help, null);
		ViewUtils.inject(this, view);
	
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("帮助", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}
}
