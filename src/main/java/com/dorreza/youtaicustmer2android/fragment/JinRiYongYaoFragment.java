/*
 * Shows today's medicine list for the customer stored in BaseApplication. initView injects the
 * views and makes this fragment the pull-refresh listener. initData sets the action bar and sends
 * the first query, or shows a login toast when there is no customer. queryTodayMedicine's callback
 * clears the spinner and either fills the list, or for codes 4053 and 4054 marks the content empty
 * and shows a dialog whose button finishes the activity. Refresh re-queries, while load only stops
 * the spinner after 300 ms.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbToastUtil;
import ab.view.swipy.SwipyRefreshLayout;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.adapter.TodayMedicineAdapter;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.api.request.medicine.ToadyMedicineRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.medicine.ToadyMedicineResponse;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.TodayMedicine;

import java.util.List;

/**
 * @ClassName: JinRiYongYaoFragment
 * @PackageName: com.dorreza.youtaicustmer2android.fragment
 * @Description: 今日用药
 *
 */
public class JinRiYongYaoFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.lv_my_red_packs)
	private ListView lv_my_red_pack;

	@ViewInject(R.id.sr_my_red_packs)
	private SwipyRefreshLayout sr_my_red_packs;

	@ViewInject(R.id.today_medicine_time)
	private TextView today_medicine_time;

	private List<TodayMedicine> datas;

	private TodayMedicineAdapter adapter;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_jinriyongyao, null);
		ViewUtils.inject(this, view);

		// Injection must come first, since these refresh-layout calls use the injected field.
		sr_my_red_packs.setColorScheme(R.color.click, R.color.choice);
		sr_my_red_packs.setOnRefreshListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("今日用药", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (BaseApplication.getCustmer() != null) {
			queryTodayMedicine();
		}else{
			AbToastUtil.showToast(context, "请登录");
		}
		
	}

	/**
	 * Has no message handling; it exists only to post the delayed spinner stop in onLoad.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	private void queryTodayMedicine() {
		// Needs BaseApplication.getCustmer() to be non-null; initData checks this before the first
		// query.
		ToadyMedicineRequest request = new ToadyMedicineRequest(BaseApplication.getCustmer().getId());
		request.start(context, new APIResponseHandler<ToadyMedicineResponse>() {
			@Override
			public void handleResponse(ToadyMedicineResponse response) {
				// The response can arrive after the fragment has detached, so UI updates are
				// skipped then.
				if (getActivity() == null) {
					return;
				}
				setContentShown(true);
				if (sr_my_red_packs != null && sr_my_red_packs.isShown()) {
					sr_my_red_packs.setRefreshing(false);
				}
				if (response.getCode() == NetConfig.POST_OK) {
					// 成功
					datas = response.getDatas();
					// A null or empty list leaves the previous adapter and time text unchanged.
					if (datas != null && datas.size() > 0) {
						today_medicine_time.setText(response.getTime());
						adapter = new TodayMedicineAdapter(context, datas, R.layout.layout_today_medicine);
						lv_my_red_pack.setAdapter(adapter);
					}
				} else {
					// Non-OK codes other than 4053 and 4054 change nothing beyond clearing the
					// spinner.
					if (response.getCode() == 4053) {
						setContentEmpty(true);
						dialog1();
					}
					if (response.getCode() == 4054) {
						setContentEmpty(true);
						dialog2();
					}
				}
			};

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() == null) {
					return;
				}
				setContentShown(true);
				if (sr_my_red_packs != null && sr_my_red_packs.isShown()) {
					sr_my_red_packs.setRefreshing(false);
				}
				AbToastUtil.showToast(context, "系统异常");
			}
		});
	}

	/**
	 * The confirm button finishes the host activity, closing the screen.
	 */
	protected void dialog2() {
		showWarningDialog("提示", "您还没有专属医生哦", "确定", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				getActivity().finish();
			}
		});
	}

	protected void dialog1() {
		showWarningDialog("提示", "您没有用药信息", "确定", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onRefresh(int direction) {
		queryTodayMedicine();
	}

	@Override
	public void onLoad(int direction) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sr_my_red_packs.setRefreshing(false);
			}
		}, 300);
	}

}
