/*
 * Shows a paged list of doctors for a chosen province, city and district, and lets the user pick
 * that address from three linked wheels in a dialog. initData and the refresh, load-more and
 * confirm actions all call getFindDoctorData. That method reads the three text views, posts the
 * query, and hands a 200 response to findDoctorHandler. The handler parses the list and calls
 * fillData. The shared pageNo decides whether results replace or extend the data list, and it is
 * stepped back when a later page brings nothing. The dialog only fills countryTxt, cityTxt and
 * cctiyTxt; Save copies them into the views, and a new query runs only on refresh or confirm.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.adapter.FindMyDoctorListViewAdapter;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.FindDoctorValueBean;
import com.dorreza.youtaicustmer2android.pulltorefresh.PullToRefreshLayout;
import com.dorreza.youtaicustmer2android.view.wheelciy.AddressData;
import com.dorreza.youtaicustmer2android.view.wheelciy.OnWheelChangedListener;
import com.dorreza.youtaicustmer2android.view.wheelciy.WheelView;
import com.dorreza.youtaicustmer2android.view.wheelciy.adapters.AbstractWheelTextAdapter;
import com.dorreza.youtaicustmer2android.view.wheelciy.adapters.ArrayWheelAdapter;
import com.dorreza.youtaicustmer2android.widget.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找我的医生
 */
public class FindMyDoctorFragment extends BaseFragment {
	// 省
	public String countryTxt;
	// 市
	public String cityTxt;
	// 区
	public String cctiyTxt;

	@ViewInject(R.id.tv_shen_findmydoctor)
	private TextView shenTv;
	@ViewInject(R.id.tv_shi_findmydoctor)
	private TextView shiTv;
	@ViewInject(R.id.tv_qu_findmydoctor)
	private TextView quTv;
	// 地址定位
	private LocationClient mLocationClient;
	/**
	 * Location mode and coordinate type are read only by initLocation when it builds the client
	 * options.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
	private String tempcoor = "bd09ll";

	@ViewInject(R.id.listview_findmydoctor_findmydoctor)
	private ListView findMyDoctorListView;
	@ViewInject(R.id.layout_queding_findmydoctor)
	private View quedingView;
	/**
	 * Created by fillData on the first page and bound to the list view. It keeps a reference to
	 * data, so later appends show after notifyDataSetChanged.
	 */
	private FindMyDoctorListViewAdapter adapter;
	private List<FindDoctorValueBean> data;
	@ViewInject(R.id.layout_refresh_findmydoctor)
	private PullToRefreshLayout refreshLayout;
	/**
	 * One-based page sent as pageNo. Refresh and confirm reset it to 1, load-more raises it, and
	 * it is lowered again when a later page comes back empty or the request fails.
	 */
	private int pageNo = 1;
	/**
	 * These three hold the address read from the text views at request time, after the defaults
	 * are applied.
	 */
	private String shenValue;
	private String shiValue;
	private String quValue;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_findmydoctor, null);
		// Injection must run before refreshLayout is used below, since the injected fields are
		// null until then.
		ViewUtils.inject(this, view);
		//上拉下拉加载更多监听器
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Restarting at page 1 makes the handler clear the old rows before adding new
				// ones.
				pageNo = 1;
				getFindDoctorData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page number is raised before the request; it is lowered again if that
				// page comes back empty or the request fails.
				pageNo = pageNo + 1;
				getFindDoctorData();
			}
		});
		return view;
	}

	@Override
	protected void initData() {
		data = new ArrayList<FindDoctorValueBean>();
		setActionBarDefault("找医生", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(false);
		//获取之前定位的基本数据值
		mLocationClient = BaseApplication.mLocationClient;
		//如果已记忆了"省"、"市"、"区"数据值，那么就直接显示记忆的数据值
		if (!AbStrUtil.isEmpty(BaseApplication.findQuValue)) {
			shenTv.setText(BaseApplication.findShenValue);
			shiTv.setText(BaseApplication.findShiValue);
			quTv.setText(BaseApplication.findQuValue);
		} 
		//加载"找"医生列表
		getFindDoctorData();
	}

	@OnClick({ R.id.tv_shen_findmydoctor, R.id.tv_shi_findmydoctor,
			R.id.tv_qu_findmydoctor, R.id.layout_queding_findmydoctor })
	public void onClick(View v) {
		// All three address views open the same dialog, which sets province, city and district
		// together.
		switch (v.getId()) {
		case R.id.tv_shen_findmydoctor:
			showCityDialog();
			break;
		case R.id.tv_shi_findmydoctor:
			showCityDialog();
			break;
		case R.id.tv_qu_findmydoctor:
			showCityDialog();
			break;
		case R.id.layout_queding_findmydoctor:
			// Confirming starts again from the first page so the list is replaced, not appended.
			pageNo = 1;
			getFindDoctorData();
			break;
		}
	}

	public void getFindDoctorData() {
		// With no logged-in customer, only a toast is shown and no request is sent.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
		} else {
			shenValue = shenTv.getText().toString();
			shiValue = shiTv.getText().toString();
			quValue = quTv.getText().toString();
			// If any one of the three values is empty, all three are replaced by the
			// Shanghai/Pudong defaults. They are also written back to the views so later pages
			// send the same address.
			if (AbStrUtil.isEmpty(shenValue) || AbStrUtil.isEmpty(shiValue)
					|| AbStrUtil.isEmpty(quValue)) {
				shenValue = "上海市";
				shiValue = "上海市";
				quValue = "浦东新区";
				shenTv.setText(shenValue);
				shiTv.setText(shiValue);
				quTv.setText(quValue);
			}
			AbRequestParams findParams = new AbRequestParams();
			findParams.put("patient.id", "" + BaseApplication.getCustmer().getId());
			// 直辖市在服务端以不带"市"的名称保存
			if ("上海市".equals(shenValue)) {
				findParams.put("doctor.province", "上海");
			} else if ("北京市".equals(shenValue)) {
				findParams.put("doctor.province", "北京");
			} else if ("重庆市".equals(shenValue)) {
				findParams.put("doctor.province", "重庆");
			} else if ("天津市".equals(shenValue)) {
				findParams.put("doctor.province", "天津");
			} else {
				findParams.put("doctor.province", shenValue);
			}
			findParams.put("doctor.city", shiValue);
			findParams.put("doctor.district", quValue);
			findParams.put("patientLng", BaseApplication.getLon()+"");
			findParams.put("patientLat", BaseApplication.getLat()+"");
			findParams.put("pageNo", pageNo+"");
			AbHttpUtil.getInstance(context).post(context, "https://www.doctor-service.example/app/front/patient/findDoctorByCondition", findParams, new AbStringHttpResponseListener(){

				@Override
				public void onFinish() {

				}

				@Override
				public void onStart() {

				}

				// A failed load-more undoes its page increment, e.g. from 3 back to 2. Page 1 is
				// never lowered. The failure path passes 1 to refreshFinish, while successful
				// loads pass 0.
				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					setContentShown(true);
					AbToastUtil.showToast(context, content);
					if (pageNo > 1) {
						pageNo = pageNo - 1;
					}
					refreshLayout.refreshFinish(1);
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					setContentShown(true);
					// Only status 200 is forwarded; parsing happens in the handler, keyed on
					// message what 4000.
					if(statusCode==200){
						Message findDoctorMsg=new Message();
						findDoctorMsg.what=4000;
						findDoctorMsg.obj=content;
						findDoctorHandler.sendMessage(findDoctorMsg);
					}
				}});
		}
	}
	/**
	 * Created without a Looper argument, so the handler is bound to the thread that creates the
	 * fragment.
	 */
	Handler findDoctorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4000:
				String content=msg.obj.toString();
				List<FindDoctorValueBean> mData;
				try {
					// A body that is not a JSON array makes fromJson throw, which sends control to
					// the error-code branch below.
					mData = BaseApplication.getGson().fromJson(content,
							new TypeToken<List<FindDoctorValueBean>>() {
							}.getType());
					// On the first page, old rows are cleared before adding, so refresh and
					// confirm replace the list.
					if (pageNo == 1) {
						data.clear();
					}
					if (mData != null && mData.size() > 0) {
						data.addAll(mData);
						fillData();
					} else {
						// An empty first page still calls fillData so the cleared list is shown.
						// An empty later page steps pageNo back, e.g. from 4 to 3, so the next
						// load-more asks for page 4 again.
						if (pageNo == 1) {
							fillData();
						} else {
							pageNo = pageNo - 1;
							AbToastUtil.showToast(context, "已加载全部");
							refreshLayout.refreshFinish(0);
						}
					}
				} catch (Exception e) {
					// 返回的不是医生列表时，按错误码提示
					JSONObject obj;
					try {
						// The error body is read as an object with a code; optInt yields 0 if the
						// code is absent, which matches none of the cases.
						obj = new JSONObject(content);
						int code = obj.optInt("code");
						if(code==4051){
							AbToastUtil.showToast(context, "请重新登录");
						}else if(code==4052){
							AbToastUtil.showToast(context, "请注册后再进行操作");
						}else if(code==4053){
							AbToastUtil.showToast(context, "请选择省");
						}else if(code==4054){
							AbToastUtil.showToast(context, "请选择市");
						}else if(code==4055){
							AbToastUtil.showToast(context, "请选择区");
						}else if(code==4056){
							// Code 4056 is handled like an empty result: the list is cleared on
							// page 1, or pageNo is stepped back on later pages. It then returns
							// early, finishing with 0 instead of 1.
							if (pageNo == 1) {
								AbToastUtil.showToast(context, "该区域没有医生信息");
								data.clear();
								fillData();
							}else{
								pageNo = pageNo - 1;
								AbToastUtil.showToast(context, "已全部加载");
							}
							refreshLayout.refreshFinish(0);
							return;
						}
						// Every other code, including unknown ones, finishes the refresh layout
						// with 1 after its toast.
						refreshLayout.refreshFinish(1);
					} catch (JSONException e1) {
						e1.printStackTrace();
						AbToastUtil.showToast(context, "数据解析错误");
					}
				}
				break;
			}
		}
	};

	/**
	 * Save copies the dialog's three text fields into the views but does not query. The list
	 * changes on the next confirm, refresh or load-more.
	 */
	public void showCityDialog() {
		View view = dialogm();
		MyAlertDialog dialog = new MyAlertDialog(context).builder()
				.setTitle("社区选择").setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbToastUtil.showToast(context, countryTxt + cityTxt + cctiyTxt);
				shenTv.setText(countryTxt);
				shiTv.setText(cityTxt);
				quTv.setText(cctiyTxt);
			}
		});
		dialog.show();
	}

	/**
	 * Builds the client options: a 600000 ms scan span, which is ten minutes, plus address lookup,
	 * GPS and location notify.
	 */
	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(600000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Builds three linked wheels: province, then city, then district. Changing an upper wheel
	 * rebuilds the adapter of the one below and resets it to item 0.
	 */
	private View dialogm() {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.wheelcity_cities_layout, null);
		final WheelView country = contentView
				.findViewById(R.id.wheelcity_country);

		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(context));
		final String cities[][] = AddressData.CITIES;

		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = contentView
				.findViewById(R.id.wheelcity_city);
		city.setVisibleItems(0);

		final WheelView ccity = contentView
				.findViewById(R.id.wheelcity_ccity);
		ccity.setVisibleItems(0);
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updateCities(city, cities, newValue);
				// 补全省级行政区的完整名称
				countryTxt = AddressData.PROVINCES[country.getCurrentItem()];
				if ("北京".equals(countryTxt)) {
					countryTxt = countryTxt + "市";
				} else if ("天津".equals(countryTxt)) {
					countryTxt = countryTxt + "市";
				} else if ("重庆".equals(countryTxt)) {
					countryTxt = countryTxt + "市";
				} else if ("上海".equals(countryTxt)) {
					countryTxt = countryTxt + "市";
				} else if ("新疆".equals(countryTxt)) {
					countryTxt = countryTxt + "维吾尔自治区";
				} else if ("广西".equals(countryTxt)) {
					countryTxt = countryTxt + "壮族自治区";
				} else if ("西藏".equals(countryTxt)) {
					countryTxt = countryTxt + "自治区";
				} else if ("宁夏".equals(countryTxt)) {
					countryTxt = countryTxt + "回族自治区";
				} else if ("香港".equals(countryTxt)) {
					countryTxt = countryTxt + "特别行政区";
				} else if ("澳门".equals(countryTxt)) {
					countryTxt = countryTxt + "特别行政区";
				} else if ("内蒙古".equals(countryTxt)) {
					countryTxt = countryTxt + "自治区";
				} else {
					countryTxt = countryTxt + "省";
				}
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updatecCities(ccity, ccities, country.getCurrentItem(),
						newValue);
				// City names are looked up by the province and city indexes. "…市内" entries for
				// municipalities become the municipality name, Hong Kong and Macau stay as they
				// are, and any other name gets "市" appended.
				cityTxt = cities[country.getCurrentItem()][city
						.getCurrentItem()];

				if ("北京市内".equals(cityTxt)) {
					cityTxt = "北京市";
				} else if ("天津市内".equals(cityTxt)) {
					cityTxt = "天津市";
				} else if ("重庆市内".equals(cityTxt)) {
					cityTxt = "重庆市";
				} else if ("上海市内".equals(cityTxt)) {
					cityTxt = "上海市";
				} else if ("香港".equals(cityTxt)) {
					cityTxt = "香港";
				} else if ("澳门".equals(cityTxt)) {
					cityTxt = "澳门";
				} else {
					cityTxt = cityTxt + "市";
				}
			}
		});

		ccity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// The district name is taken from the three current indexes without any change.
				cctiyTxt = ccities[country.getCurrentItem()][city
						.getCurrentItem()][ccity.getCurrentItem()];
			}
		});
		// Initial selections are set only after all three listeners are attached.
		country.setCurrentItem(1);
		city.setCurrentItem(1);
		ccity.setCurrentItem(1);
		return contentView;
	}

	/**
	 * Rebuilds the city wheel from the row of the chosen province, at text size 18, and returns it
	 * to its first entry.
	 */
	private void updateCities(WheelView city, String cities[][], int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(0);
	}

	/**
	 * indexi selects the province and index the city; the district wheel gets that list and is
	 * reset to its first entry.
	 */
	private void updatecCities(WheelView ccity, String ccities[][][],
			int indexi, int index) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, ccities[indexi][index]);
		adapter.setTextSize(18);
		ccity.setViewAdapter(adapter);
		ccity.setCurrentItem(0);
	}

	// Adapter
	private class CountryAdapter extends AbstractWheelTextAdapter {
		// Countries names
		private String countries[] = AddressData.PROVINCES;

		/**
		 * Constructor
		 */
		protected CountryAdapter(Context context) {
			// Items are inflated from the country layout, and their text goes into the view with
			// id wheelcity_country_name.
			super(context, R.layout.wheelcity_country_layout, 0);

			setItemTextResource(R.id.wheelcity_country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The count and texts come from AddressData.PROVINCES, the same array the province
			// listener indexes.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * On page 1, or if no adapter exists yet, a new adapter is bound, which also scrolls the list
	 * back to the top. Otherwise the existing adapter is notified of the appended rows. Both paths
	 * end the refresh with 0.
	 */
	private void fillData() {
		if (pageNo == 1 || adapter == null) {
			adapter = new FindMyDoctorListViewAdapter(context, data,
					R.layout.listview_item_layout_finddoctor);
			findMyDoctorListView.setAdapter(adapter);
			refreshLayout.refreshFinish(0);
		} else {
			adapter.notifyDataSetChanged();
			refreshLayout.refreshFinish(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
