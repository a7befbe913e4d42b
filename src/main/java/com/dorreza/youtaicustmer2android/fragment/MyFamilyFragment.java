/*
 * Shows the logged-in customer's relatives in a pull-to-refresh list, with a header button that
 * opens the add-relative screen. A pull-down refresh, or the automatic refresh on the first
 * resume, calls getFamily, which posts the customer id over HTTP. The success callback forwards
 * the raw body to familyHandler as a message with what 4000, and the handler parses it into a
 * FamilyEntity and installs a new adapter. Pull-up load-more only closes the gesture, because the
 * whole list comes in one response. Without a logged-in customer, no request is sent and the login
 * screen is opened instead.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.AddFamilyActivity;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.adapter.MyFamilyListViewAdapter;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.FamilyEntity;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的亲人
 * 
 */
public class MyFamilyFragment extends BaseFragment implements View.OnClickListener {
	// 列表
	@ViewInject(R.id.listview_myfamily_myfamily)
	private ListView myFamilyListView;
	// 刷新
	@ViewInject(R.id.layout_refresh_myfamily)
	private PullToRefreshLayout refreshLayout;
	// 适配器
	private MyFamilyListViewAdapter adapter;
	// 数据源
	private List<FamilyEntity.Relation> data;
	// 布局
	private View addFamily;
	// 家人对象
	private FamilyEntity family;

	/**
	 * Lets onResume trigger the automatic refresh only on the first resume; later returns to this
	 * screen do not refetch until the user pulls down.
	 */
	private boolean isFirstIn = true;

	// 初始化界面
	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_myfamily, null);
		// Must run before refreshLayout is used below, because this call fills the @ViewInject
		// fields from the inflated view.
		ViewUtils.inject(this, v);
		addFamily = v.findViewById(R.id.activity_jia);
		addFamily.setOnClickListener(this);
		// 设置刷新
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getFamily();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// There is no paging here, so load-more just ends the refresh state and the footer
				// does not stay open.
				refreshLayout.refreshFinish(0);
			}
		});

		return v;
	}

	// 初始化数据以及参数
	@Override
	protected void initData() {
		setActionBarDefault("我的亲人", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	/**
	 * 接收后台数据 1.判断message的类型 2.做对应的更新
	 */
	Handler familyHandler = new Handler() {
		// The Handler was built with the looper of the thread that created the fragment, so list
		// and refresh views are updated on that thread rather than on the HTTP callback.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4000:
				String familyStr = msg.obj.toString();
				family = BaseApplication.getGson().fromJson(familyStr, FamilyEntity.class);
				// Any code other than NetConfig.POST_OK is treated as "no relatives" and leaves
				// the current adapter untouched; both branches end the refresh with 0.
				if (family.getCode() == NetConfig.POST_OK) {// 成功了
					data = family.getRelations().getRelation();
					// A fresh adapter is built around the parsed list on every successful reply,
					// so the rows always mirror the latest server response.
					adapter = new MyFamilyListViewAdapter(context, data, R.layout.listview_item_layout_myfamily);
					myFamilyListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					refreshLayout.refreshFinish(0);
				} else {// 没有亲人
					AbToastUtil.showToast(context, "您还没有添加亲人信息，快去添加吧");
					refreshLayout.refreshFinish(0);
				}
				break;
			}
		};
	};

	/**
	 * 生命周期
	 */
	@Override
	public void onResume() {
		super.onResume();
		// data is replaced on every resume, but the adapter keeps the list it was built with, so
		// the visible rows stay the same until the next successful response.
		data = new ArrayList<FamilyEntity.Relation>();
		if (isFirstIn) {
			refreshLayout.autoRefresh();
			isFirstIn = false;
		}
	}

	/**
	 * 按钮点击
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_jia) {
			User user = UserDao.getInstance(getActivity()).getUser();
			// Users flagged by isRelation get a warning dialog instead of the add screen; only
			// other users can reach AddFamilyActivity.
			if (user.isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});

			} else {
				// 进入添加界面
				AbIntentUtil.startA(getActivity(), AddFamilyActivity.class);
			}
		}
	}

	/**
	 * 获取我的家人
	 */
	public void getFamily() {
		if (BaseApplication.getCustmer() == null) {// 如果没有登陆
			// 提示并登录
			AbToastUtil.showToast(context, "请先登录");
			// The refresh is ended with 1 before leaving for login, so the pull-to-refresh header
			// is closed.
			refreshLayout.refreshFinish(1);
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			// 通过id获取家人信息
			int id = BaseApplication.getCustmer().getId();
			String familyUrl = "http://www.health.example/app/front/patient/showPatientRelation";
			AbRequestParams familyParams = new AbRequestParams();
			// The customer id is sent as a string form field named patient.id.
			familyParams.put("patient.id", id + "");
			AbHttpUtil familyHttp = AbHttpUtil.getInstance(context);
			familyHttp.post(context, familyUrl, familyParams, new AbStringHttpResponseListener() {

				// 获取数据失败
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					AbToastUtil.showToast(context, content);
					refreshLayout.refreshFinish(1);
				}

				// 获取数据成功会调用这里
				@Override
				public void onSuccess(int statusCode, String content) {
					// The body is handed to familyHandler instead of being parsed here; unlike the
					// blood-pressure screens, the status code is not checked before forwarding.
					Message familyMsg = new Message();
					familyMsg.what = 4000;
					familyMsg.obj = content;
					familyHandler.sendMessage(familyMsg);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onStart() {
				}
			});
		}
	}
}
