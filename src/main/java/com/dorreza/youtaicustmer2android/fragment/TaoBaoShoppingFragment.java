/*
 * Shows a static shopping screen: initView inflates the layout and runs injection, and initData
 * sets the action-bar title, makes back finish the hosting activity and reveals the content.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;

/**
 * 淘宝购物
 *
 */
public class TaoBaoShoppingFragment extends BaseFragment{
	
 
    @Override
    protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_taobaoshopping, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("淘宝购物", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
    	setContentShown(true);
	}
}
