/*
 * Validates a height typed by the user and, when it is valid, opens MeasureHeightBloodUpActivity
 * with the height and a "PATIENT" type as extras. While the fragment is resumed, it listens for
 * Bluetooth LE GATT broadcasts and mirrors connect and disconnect events into
 * BaseApplication.monitorConnected and the AbConstant pairing flags. Registration in onResume and
 * removal in onPause keep the receiver active only between those two callbacks.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasureHeightBloodUpActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.global.AbConstant;

import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * Title:查到高血压的Fragment
 * </p>
 * <p>
 * Description: 查询高血压的时候,获取该病人的身高
 * </p>
 */
public class MeasuerHeightBloodFragment extends BaseFragment implements
		View.OnClickListener {
	/** 输入身高的控件 **/
	@ViewInject(R.id.edt_height_measurehei)
	private EditText heightEdt;
	/** 开始测量的按钮 **/
	private Button startMeasure;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measureheightblood, null);
		ViewUtils.inject(MeasuerHeightBloodFragment.this, view);
		startMeasure = view.findViewById(R.id.btn_startmeasure_height);
		startMeasure.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("查身高血压", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		// AbConstant.isLoadData is static shared state, reset to false each time this fragment's
		// data is initialized.
		AbConstant.isLoadData = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		/*
		 * 注册广播接收者
		 */
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_startmeasure_height) {
			// Input is rejected if it is not numeric, is empty, or consists only of zeros: "0" and
			// "000" fail the whole-string "0+" match, while "170" passes all three checks.
			if (!AbStrUtil.isNumber(heightEdt.getText().toString())||AbStrUtil.isEmpty(heightEdt.getText().toString())||heightEdt.getText().toString().matches("0+")) {
				AbToastUtil.showToast(context, "身高不能为0,填写正确的身高");
			}else{
				// "heightValue" carries the raw text from the field, not a parsed number.
				BasicNameValuePair[] values={new BasicNameValuePair("heightValue",heightEdt.getText().toString()),new BasicNameValuePair("HEIGHT_BLOODPRESSURE_TYPE","PATIENT")};
				AbIntentUtil.startA(getActivity(), MeasureHeightBloodUpActivity.class,values);
			}
		}
	}

	/**
	 * Six actions are registered, but onReceive acts on only three; the RSSI and data-available
	 * broadcasts still arrive and are ignored.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_RSSI");
		return intentFilter;
	}

	/*
	 * 蓝牙连接状态的广播接收者
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Status receiver
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// Connect and disconnect set the same AbConstant values; only monitorConnected
				// tells them apart.
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui = false;
				AbConstant.shiFouPei = 2;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				BaseApplication.monitorConnected = false;
				Log.e("a", "来了广播2 未连接");
				AbConstant.isPeiDui = false;
				AbConstant.shiFouPei = 2;
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e("a", "来了广播3");
			}
		}
	};

	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume; unregistering a receiver that is not
		// registered throws, so the two calls must stay balanced.
		getActivity().unregisterReceiver(mGattUpdateReceiver);
	};
}
