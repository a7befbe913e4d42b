/*
 * Shows a list of blood-pressure health items fetched from the server and opens StudyActivity for
 * a tapped item. initData sets the action bar, hides the content and starts the request with type
 * "0". The response callback stores the list in datas and builds the adapter from it. The item
 * click handler reads url, id and title from that same datas list, so it relies on datas matching
 * the adapter's rows.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.adapter.BooldHealthyAdapter;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.home.BooldPreHealthRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.home.BooldPreHealthResponse;
import com.dorreza.youtaicustmer2android.bean.Health;

import java.util.List;

public class BloodHealthFragment extends BaseFragment {
	
	private List<Health> datas;
	
	private BooldHealthyAdapter adapter;
	
	private String type = "0";
	
	@ViewInject(R.id.lv_boold_healthy)
	private ListView lv_boold_healthy;
	
	
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_bloodhealth,null);
		ViewUtils.inject(this, view);
		// position indexes datas directly; rows exist only after the adapter was built from that
		// same list.
		lv_boold_healthy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,StudyActivity.class);
				intent.putExtra("url", datas.get(position).getUrl());
				intent.putExtra("id", datas.get(position).getId());
				intent.putExtra("title", datas.get(position).getTitle());
				startActivity(intent);
				
			}
		});
		return view;
		
	}

	@Override
	protected void initData() {
	
		setActionBarDefault("血压健康", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Content stays hidden until one of the two callbacks calls setContentShown(true), so a
		// pending request shows the loading state.
		setContentShown(false);
		getBooldPreHealth();
	}
	
	/**
	 * 获取血压健康信息
	 */
	private void getBooldPreHealth(){
		BooldPreHealthRequest request = new BooldPreHealthRequest(type);
		request.start(context, new APIResponseHandler<BooldPreHealthResponse>(){
			@Override
			public void handleResponse(BooldPreHealthResponse response) {
				// A callback can arrive after the fragment has been detached; with no activity,
				// every UI update is skipped.
				if(getActivity()!=null){
					setContentShown(true);
					int code = response.getCode();
					if(code == NetConfig.POST_OK){
						datas = response.getDatas();
						// A null or empty list leaves the ListView with no adapter and shows no
						// toast; a code other than POST_OK does the same.
						if(datas!=null&&datas.size()>0){
							adapter = new BooldHealthyAdapter(context, datas, R.layout.layout_healthy_item);
							lv_boold_healthy.setAdapter(adapter);
						}
					}
					
				}
			}
			
			@Override
			public void handleError(String errorCode, String errorMessage) {
				if(getActivity()!=null){
					setContentShown(true);
					AbToastUtil.showToast(context, "网络错误");
				}
			}
		});
	}

}
