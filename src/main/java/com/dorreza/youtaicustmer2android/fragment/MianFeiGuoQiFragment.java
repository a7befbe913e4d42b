/*
 * Shows a message passed in the launching Intent and offers two buttons: one opens the wallet
 * top-up screen, the other either closes the host activity or opens the online chat with the
 * doctor. The text comes from the "responseContext" extra. The chat launch reuses the doctor
 * extras read in initData. initData writes to contentTv, which ViewUtils.inject fills in initView,
 * so initData depends on initView having run first.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.ChatOnlineActivity;
import com.dorreza.youtaicustmer2android.activity.MyQianBaoChongZhiActivity;

/**
 * 免费问医过期
 */
public class MianFeiGuoQiFragment extends BaseFragment implements android.view.View.OnClickListener {

	@ViewInject(R.id.tv_content_mianfeiguoqi)
	private TextView contentTv;
	private Button chongzhi,xiacizaishuo;
	private String contextValue;
	/**
	 * Copied from the host activity's Intent in initData and forwarded unchanged to
	 * ChatOnlineActivity when the second button is pressed.
	 */
	private String doctorPhone,photo,name,type,flag;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_mianfeiguoqi, null);
		// Fills only contentTv through its @ViewInject id; the two buttons are looked up by hand
		// below.
		ViewUtils.inject(this, view);
		chongzhi = view.findViewById(R.id.btn_chongzhi_mianfeiguoqi);
		xiacizaishuo = view.findViewById(R.id.btn_xiacizaishuo_mianfeiguoqi);
		chongzhi.setOnClickListener(this);
		xiacizaishuo.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		photo = getActivity().getIntent().getStringExtra("photo");
		doctorPhone = getActivity().getIntent().getStringExtra("phone");
		name = getActivity().getIntent().getStringExtra("name");
		type = getActivity().getIntent().getStringExtra("type");
		flag = getActivity().getIntent().getStringExtra("flag");

		setActionBarDefault("我的医生", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		contextValue = getActivity().getIntent().getStringExtra("responseContext");
		contentTv.setText(contextValue);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == chongzhi.getId()) {
			AbIntentUtil.startA(getActivity(), MyQianBaoChongZhiActivity.class);
		} else if (v.getId() == xiacizaishuo.getId()) {
			// A "flag" of "0" just closes the host activity; any other value opens the chat screen
			// with the same phone, name, photo and type extras this fragment received.
			if(flag.equals("0")) {
				this.getActivity().finish();
			}
			else{
				Intent intent = new Intent(context, ChatOnlineActivity.class);
				intent.putExtra("phone", doctorPhone);
				intent.putExtra("name",name);
				intent.putExtra("photo", photo);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	}
}
