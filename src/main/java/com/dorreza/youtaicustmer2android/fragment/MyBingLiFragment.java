/*
 * Lists the user's medical records page by page, with pull-to-refresh, load-more and a query by
 * date. Every request goes through doPost, which sends MedicalRecordType ("ALL" or "FIND"), the
 * user id, the date, pageNo and pageSize. Its callback clears or extends datas depending on the
 * page and then calls fillData, which pushes the list into the adapter. These fields are shared
 * state that the gestures, the query button and the response handler all read and change.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbToastUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.adapter.MyCaseAdapter;
import com.dorreza.youtaicustmer2android.api.request.personinfo.MyCaseRequest;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;
import com.dorreza.youtaicustmer2android.api.response.personinfo.MyCaseResponse;
import com.dorreza.youtaicustmer2android.bean.MyCase;
import com.dorreza.youtaicustmer2android.bean.User;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的 -> 我的病历
 */
public class MyBingLiFragment extends BaseFragment {

	@ViewInject(R.id.id_frag_paitent)
	private ListView lv_paitent;
	@ViewInject(R.id.id_refresh_paitent)
	private PullToRefreshLayout refreshLayout;
	@ViewInject(R.id.id_frag_mycase_query_tv)
	private TextView tv_date;

	private MyCaseAdapter mAdapter;
	private List<MyCase> datas;
	private User currUser;
	// 分页相关
	private int pageNo = 1;
	/**
	 * Records asked for per request.
	 */
	private int pageSize = 5;
	/**
	 * Set to 0 for the initial load, 1 for a pull refresh and 2 for load-more; any nonzero value
	 * makes the callbacks call refreshFinish.
	 */
	private int refrushType = 0;
	/**
	 * Set by the date picker as year-MM-dd; null means no date filter.
	 */
	private String MedicalRecordDate;
	private String MedicalRecordType = "ALL";
	private Dialog dialog;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_mybingli, null);
		ViewUtils.inject(this, view);
		// Content stays hidden until the first response or error calls setContentShown(true).
		setContentShown(false);
		datas = new ArrayList<MyCase>();
		return view;
	}

	@Override
	protected void initData() {
		// Read once; every doPost uses this user's id.
		currUser = UserDao.getInstance(context).getUser();
		setActionBarDefault("我的病历", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				MedicalRecordType = "ALL";
				MedicalRecordDate = null;
				tv_date.setText("请选择日期");
				refrushType = 1;
				pageNo = 1;
				doPost();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more after a date query does not page the filtered result; it starts over
				// at page 1 of the unfiltered list and clears the chosen date.
				if ("FIND".equals(MedicalRecordType)) {
					pageNo = 1;
					MedicalRecordType = "ALL";
					MedicalRecordDate = null;
					tv_date.setText("请选择日期");
				} else
					pageNo++;
				refrushType = 2;
				doPost();
			}
		});
		doPost();
	}

	private void doPost() {
		MyCaseRequest request = new MyCaseRequest(MedicalRecordType,
				currUser.getUserId(), MedicalRecordDate, pageNo, pageSize);
		request.start(context, new APIResponseHandler<MyCaseResponse>() {

			@Override
			public void handleResponse(MyCaseResponse response) {
				// Fragment detached from Activity
				if (getActivity() == null)
					return;

				setContentShown(true);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (refrushType != 0)
					refreshLayout.refreshFinish(0);

				// Page 1 clears the list first, so a refresh or a query replaces the rows instead
				// of appending to them.
				if (pageNo == 1)
					datas.clear();

				// With "4000", an empty page after the first rolls pageNo back. For example, an
				// empty page 3 sets pageNo to 2, so the next load-more asks for page 3 again.
				// "4053" is handled the same way past page 1, "4055" empties the list, and any
				// other code keeps the current rows.
				if ("4000".equals(response.getmCode())) {
					if (response.getDatas() != null
							&& response.getDatas().size() > 0) {
						datas.addAll(response.getDatas());
						fillData();
					} else if (pageNo == 1) {
						fillData();
					} else {
						pageNo--;
						AbToastUtil.showToast(context, "已加载全部");
					}
				} else if ("4053".equals(response
						.getmCode())) {
					if (pageNo != 1) {
						pageNo--;
						AbToastUtil.showToast(context, "已加载全部");
					} else {
						AbToastUtil.showToast(context, "您还没有创建病历");
						fillData();
					}
				} else if ("4055".equals(response
						.getmCode())) {
					AbToastUtil.showToast(context, "暂无数据");
					datas.clear();
					fillData();
				} else {
					AbToastUtil.showToast(context, "哎呀!崩溃了,请重试...");
					fillData();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				// Fragment detached from Activity
				if (getActivity() == null)
					return;

				if (refrushType != 0)
					refreshLayout.refreshFinish(1);
				// A failed load-more steps back, so the next one asks for the same page again.
				if (pageNo > 1)
					pageNo--;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				setContentShown(true);
				AbToastUtil.showToast(
						context,
						TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
								: errorMessage);
			}
		});
	}

	/**
	 * The first call creates the adapter over the datas list itself; later calls only notify it,
	 * because the adapter shares that same list instance.
	 */
	private void fillData() {
		if (datas != null) {
			if (mAdapter == null) {
				mAdapter = new MyCaseAdapter(context, datas,
						R.layout.item_my_case_layout);
				lv_paitent.setAdapter(mAdapter);
			} else
				mAdapter.notifyDataSetChanged();
		}
	}

	@OnClick(value = { R.id.id_frag_mycase_query, R.id.id_frag_mycase_query_tv })
	public void OnClick(View view) {
		if (view.getId() == R.id.id_frag_mycase_query) {
			// A query needs a date picked first.
			if (TextUtils.isEmpty(MedicalRecordDate)) {
				AbToastUtil.showToast(context, "请选择日期");
			} else {
				MedicalRecordType = "FIND";
				pageNo = 1;
				dialog = createLoadingDialog(context, "查询中,请稍候...");
				dialog.show();
				doPost();
			}
		} else if (view.getId() == R.id.id_frag_mycase_query_tv) {
			Calendar cal = Calendar.getInstance();
			DatePickerDialog pickerDialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// The picker's month is zero-based, so 1 is added. Month and day are
							// then zero-padded: month index 2 and day 5 become "03" and "05".
							monthOfYear = monthOfYear + 1;

							String month = monthOfYear < 10 ? "0" + monthOfYear
									+ "" : "" + monthOfYear;
							String day = dayOfMonth < 10 ? "0" + dayOfMonth
									+ "" : "" + dayOfMonth;
							MedicalRecordDate = year + "-" + month + "-" + day;
							tv_date.setText(MedicalRecordDate);
						}
					}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH));
			pickerDialog.show();
		}
	}
}
