/*
 * Shows the "direct shopping" screen from a static layout, with a titled action bar whose back
 * action finishes the host activity; no data is loaded, so content is shown immediately.
 */
package com.dorreza.youtaicustmer2android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;

/**
 * 直接购物
 *
 */
public class ZhiJieShoppingFragment extends BaseFragment {

	
	@Override
	protected View initView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.fragment_zhijieshopping, null);
		ViewUtils.inject(this,convertView);
		return convertView;
	}

	@Override
	protected void initData() {
		setActionBarDefault("直接购物", new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		
	}

}
