/*
 * Shows the "consult my doctor" screen from a static layout, with a titled action bar whose back
 * action finishes the host activity. Its one clickable text view is bound through xUtils
 * annotations rather than findViewById.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;

public class ZiXunMyDoctorFragment extends BaseFragment {

	/**
	 * Filled by ViewUtils.inject in initView, which must run before the field is used.
	 */
	@ViewInject(R.id.tv_chongzhi_zixunmydoctor)
	private TextView chongzhi;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_zixunmydoctor, null);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("咨询我的医生", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}
	
	/**
	 * This annotation takes effect only through the inject call in initView. The handler shows a
	 * toast and opens nothing.
	 */
	@OnClick(R.id.tv_chongzhi_zixunmydoctor)
	public void onClick(View view){
		
		if (view.getId() == R.id.tv_chongzhi_zixunmydoctor) {
			AbToastUtil.showToast(context,"此功能尚未开发");
		}
	}

}
