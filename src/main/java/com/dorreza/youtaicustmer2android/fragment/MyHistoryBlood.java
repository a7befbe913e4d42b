/*
 * Shows the logged-in customer's blood-pressure history as a paged list with pull-to-refresh.
 * Pull-down resets pageNo to 1 and pull-up increments it; both then call getMyHistoryBlood, which
 * posts the patient id, pageNo and pageSize. A 200 reply is forwarded as message 4000 to
 * myHistoryBloodHandler, which parses a JSON array of HistoryBlood and appends it to dataList,
 * clearing the list first on page 1. pageNo is shared by the gesture listener, the request and
 * both result paths, and it is stepped back when a later page is empty or the request fails.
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

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.adapter.MyHistoryBloodListViewAdapter;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.HistoryBlood;
import com.dorreza.youtaicustmer2android.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史血压
 * 
 */
@SuppressLint("NewApi")
public class MyHistoryBlood extends BaseFragment implements ViewTreeObserver.OnWindowFocusChangeListener {
	// 列表
	@ViewInject(R.id.listview_myhistoryblood_myhistoryblood)
	private ListView myHistoryBloodListView;
	// 刷新
	@ViewInject(R.id.layout_refresh_myhistoryblood)
	private PullToRefreshLayout refreshLayout;
	// 适配器
	private MyHistoryBloodListViewAdapter adapter;
	// 数据源
	private List<HistoryBlood> dataList;
	// 页码
	private int pageNo;
	/**
	 * Rows per page; it is set to 20 in initData and sent with every request.
	 */
	private int pageSize;

	private boolean isFirstIn = true;

	// 初始化界面
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_myhistroyblood, null);
		ViewUtils.inject(this, v);
		// 设置刷新
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts at page 1, which the handler takes as the signal to
				// clear the old rows.
				pageNo = 1;
				getMyHistoryBlood();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// pageNo is advanced before the request. If that page brings nothing, the handler
				// or onFailure moves it back: for example, an empty page 3 returns pageNo to 2, so
				// the next pull-up asks for page 3 again.
				pageNo++;
				getMyHistoryBlood();
			}
		});
		return v;
	}

	// 初始化数据以及参数
	@Override
	protected void initData() {
		// 标题
		setActionBarDefault("我的历史血压", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 加载完成
		setContentShown(true);
		// 初始化数据
		dataList = new ArrayList<HistoryBlood>();
		pageNo = 1;
		pageSize = 20;
	}

	/**
	 * 接收后台数据 1.判断message的类型 2.做对应的更新
	 */
	Handler myHistoryBloodHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4000:
				String myHistoryBloodStr = msg.obj.toString();
				try {
					// The update is skipped when the fragment is no longer attached to an
					// activity, so a late reply does not touch the list.
					if (MyHistoryBlood.this.getActivity() != null) {
						refreshLayout.refreshFinish(0);
						List<HistoryBlood> myData = BaseApplication.getGson().fromJson(myHistoryBloodStr, new TypeToken<List<HistoryBlood>>() {
						}.getType());
						setContentShown(true);
						if (pageNo == 1) {
							dataList.clear();
						}
						// An empty result on page 1 still calls fillData, so the cleared list is
						// shown as empty; on a later page it means every row has been loaded.
						if (myData == null || myData.size() <= 0) {
							if (pageNo == 1) {
								fillData();
							} else {
								pageNo--;
								AbToastUtil.showToast(MyHistoryBlood.this.getActivity(), "已加载全部");
							}
							return;
						} else {
							dataList.addAll(myData);
							fillData();
						}
					}
				} catch (Exception e) {
					// A parse or update error ends the refresh with 1 and leaves pageNo and
					// dataList as they were.
					AbToastUtil.showToast(MyHistoryBlood.this.getActivity(), "系统异常");
					refreshLayout.refreshFinish(1);
					return;
				}
				break;
			}
		};
	};

	/**
	 * 填充数据
	 */
	protected void fillData() {
		// The adapter is created once around dataList and then reused; later pages only need
		// notifyDataSetChanged because dataList is changed in place.
		if (adapter == null) {
			adapter = new MyHistoryBloodListViewAdapter(context, dataList, R.layout.listview_item_layout_myhistoryblood);
			myHistoryBloodListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取我的历史血压
	 */
	public void getMyHistoryBlood() {
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			// Ends the refresh with 1 before opening login, so the header or footer does not stay
			// open.
			refreshLayout.refreshFinish(1);
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			int id = BaseApplication.getCustmer().getId();
			AbRequestParams myHistoryBloodParams = new AbRequestParams();
			String myHistoryBloodUrl = "https://www.health.example/app/front/bloodPressure/patientHistoryBloodPage";
			myHistoryBloodParams.put("patient.id", id + "");
			// pageNo is read when the request is sent, so it must already hold the page chosen by
			// the gesture listener.
			myHistoryBloodParams.put("pageNo", pageNo + "");
			myHistoryBloodParams.put("pageSize", pageSize + "");
			AbHttpUtil myHistoryBloodHttp = AbHttpUtil.getInstance(context);
			myHistoryBloodHttp.post(context, myHistoryBloodUrl, myHistoryBloodParams, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					AbToastUtil.showToast(context, content);
					// Only pages after the first are rolled back, which keeps pageNo at 1 or
					// above.
					if (pageNo > 1) {
						pageNo--;
					}
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Only a 200 reply is forwarded to the handler.
					if (statusCode == 200) {
						Message myHistoryBloodMsg = new Message();
						myHistoryBloodMsg.what = 4000;
						myHistoryBloodMsg.obj = content;
						myHistoryBloodHandler.sendMessage(myHistoryBloodMsg);
					}
				}

			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The automatic refresh runs only on the first resume; after that, the user refreshes by
		// gesture.
		if (isFirstIn) {
			refreshLayout.autoRefresh();
			isFirstIn = false;
		}
	}
}
