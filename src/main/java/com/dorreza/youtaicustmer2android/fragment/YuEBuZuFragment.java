/*
 * Shows the low-balance screen; its one button opens MyQianBaoChongZhiActivity. The action bar's
 * back action finishes the host activity, and content is shown at once with no request.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MyQianBaoChongZhiActivity;

public class YuEBuZuFragment extends BaseFragment implements OnClickListener {

	private Button chongzhi;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_yuebuzu, null);
		ViewUtils.inject(this, view);
		// The button is found by id and wired to this fragment, whose onClick checks the same id.
		chongzhi = view.findViewById(R.id.btn_chongzhi_yuebuzu);
		chongzhi.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("我的医生", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_chongzhi_yuebuzu) {
			AbIntentUtil.startA(getActivity(), MyQianBaoChongZhiActivity.class);
		}


	}

}
