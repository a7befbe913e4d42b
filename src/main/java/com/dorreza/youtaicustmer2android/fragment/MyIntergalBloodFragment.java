/*
 * Shows the logged-in customer's whole-hour blood pressure readings in a pull-to-refresh list,
 * with a measurement date above the list. Both pull-down and pull-up call getMyIntergalBlood,
 * which posts only the patient id, so each gesture reloads the full list rather than a page. A 200
 * reply goes as message 4000 to myIntergalBloodHandler. The handler parses a JSON array of
 * MyIntergalBlood, replaces dataList, and builds a new adapter when the array is not empty. The
 * first resume triggers one automatic refresh.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.adapter.MyIntergalBloodListViewAdapter;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.MyIntergalBlood;
import com.dorreza.youtaicustmer2android.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的整点血压
 * 
 */
@SuppressLint("NewApi")
public class MyIntergalBloodFragment extends BaseFragment implements ViewTreeObserver.OnWindowFocusChangeListener {
	// 列表
	@ViewInject(R.id.listview_myintergalblood_myintergalblood)
	private ListView myIntergalListView;
	// 刷新
	@ViewInject(R.id.layout_refresh_myintergalblood)
	private PullToRefreshLayout refreshLayout;
	// 适配器
	private MyIntergalBloodListViewAdapter adapter;
	// 数据
	private List<MyIntergalBlood> dataList;
	// 测量日期
	@ViewInject(R.id.tv_measuredata_myintergerblood)
	private TextView measureDataTv;

	/**
	 * Makes onResume start the automatic refresh only once.
	 */
	private boolean isFirstIn = true;

	// 初始化界面
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_myintergalblood, null);
		ViewUtils.inject(this, v);
		// 设置刷新
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getMyIntergalBlood();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// No page parameter is sent, so load-more simply repeats the full request.
				getMyIntergalBlood();
			}
		});
		return v;
	}

	// 初始化数据以及参数
	@Override
	protected void initData() {
		// 标题
		setActionBarDefault("我的整点血压", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		// 初始化数据
		dataList = new ArrayList<MyIntergalBlood>();
	}

	/**
	 * 接收后台数据 1.判断message的类型 2.做对应的更新
	 */
	Handler myIntergalBloodHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4000:
				String myIntergalBloodStr = msg.obj.toString();
				try {
					// dataList is replaced rather than appended to, so the list created in
					// initData is dropped on the first response.
					dataList = BaseApplication.getGson().fromJson(myIntergalBloodStr,
							new TypeToken<List<MyIntergalBlood>>() {
							}.getType());
					// With an empty array, the previous adapter, rows and date label stay as they
					// were, but the refresh still ends with 0.
					if (dataList.size() > 0) {
						// 设置测量日期
						measureDataTv.setText(dataList.get(0).getMeasureDate());
						adapter = new MyIntergalBloodListViewAdapter(context, dataList, R.layout.listview_item_layout_myintergalblood);
						myIntergalListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					refreshLayout.refreshFinish(0);
				} catch (Exception e) {
					// Any exception here, including a malformed body, prints the trace, shows a
					// parse-error toast and ends the refresh with 1.
					e.printStackTrace();
					AbToastUtil.showToast(context, "数据解析错误");
					refreshLayout.refreshFinish(1);
					return;
				}
				break;
			}
		};
	};

	/**
	 * 获取我的整点血压
	 */
	public void getMyIntergalBlood() {
		if (BaseApplication.getCustmer() == null) {// 没有登录
			AbToastUtil.showToast(context, "请先登录");
			// The refresh is closed with 1 before the login screen opens.
			refreshLayout.refreshFinish(1);
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			int id = BaseApplication.getCustmer().getId();
			String myIntergalBloodUrl = "https://www.health.example/app/front/bloodPressure/myWholePointBloodPressure";
			AbRequestParams myIntergalBloodParams = new AbRequestParams();
			myIntergalBloodParams.put("patient.id", id + "");
			AbHttpUtil myIntergalBloodHttp = AbHttpUtil.getInstance(context);
			myIntergalBloodHttp.post(context, myIntergalBloodUrl, myIntergalBloodParams,
					new AbStringHttpResponseListener() {

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							// The failure content from the HTTP layer is shown as a toast, and the
							// refresh ends with 1.
							AbToastUtil.showToast(context, content);
							refreshLayout.refreshFinish(1);
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// Only a 200 reply reaches the handler.
							if (statusCode == 200) {
								Message myIntergalBloodMsg = new Message();
								myIntergalBloodMsg.what = 4000;
								myIntergalBloodMsg.obj = content;
								myIntergalBloodHandler.sendMessage(myIntergalBloodMsg);
							}
						}

						@Override
						public void onStart() {
						}
					});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * 生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		// One automatic refresh on the first resume; later resumes keep the rows already shown.
		if (isFirstIn) {
			refreshLayout.autoRefresh();
			isFirstIn = false;
		}
	}
}
