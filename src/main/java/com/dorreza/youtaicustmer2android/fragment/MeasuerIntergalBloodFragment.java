/*
 * Starts a blood pressure measurement over Bluetooth LE. When the button is pressed and
 * AbConstant.isPeiDui already marks the monitor as paired, it opens MeasureIntegalBloodUpActivity
 * at once. Otherwise it sets isContentAgain, disconnects the current BluetoothLeService
 * connection, waits one second and binds the service again. mGattUpdateReceiver, registered only
 * while the fragment is resumed, updates the shared connection flags in BaseApplication and
 * AbConstant from GATT broadcasts. Once services are discovered after such a press, it enables
 * notifications and opens the measurement activity.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasureIntegalBloodUpActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;

import java.util.List;

public class MeasuerIntergalBloodFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set by showDialog when the button starts a reconnect. On disconnect the receiver shows a
	 * retry toast. On service discovery it opens the measurement activity and clears the flag.
	 */
	private boolean isContentAgain = false;
	private Button startMeasure;
	private  AlertDialog dialog;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measureintergalblood,
				null);
		ViewUtils.inject(this, view);
		startMeasure = view.findViewById(R.id.btn_startmeasure_intergal);
		startMeasure.setOnClickListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("测量整点血压", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		AbConstant.isLoadData = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so GATT events that arrive while the
		// fragment is paused are not seen.
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==R.id.btn_startmeasure_intergal) {
			if (AbConstant.isPeiDui) {
				AbIntentUtil.startA(getActivity(),
						MeasureIntegalBloodUpActivity.class);
			} else {
				showDialog();
				if (BaseApplication.getmBluetoothLeService() != null) {
					BaseApplication.getmBluetoothLeService().disconnect();//先断开连接
				}

				try {
					// The pause sits between the disconnect and the new bind. It blocks the thread
					// handling the click for one second.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent gattServiceIntent = new Intent(context,
						BluetoothLeService.class);
				// BIND_AUTO_CREATE creates the service if it is not running; connection callbacks
				// go to the shared BaseApplication.mServiceConnection.
				getActivity().bindService(gattServiceIntent,
						BaseApplication.mServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}
	/**
	 * Only records that the button started a reconnect; the receiver acts on this mark when the
	 * next GATT broadcast arrives.
	 */
	public void showDialog() {

		isContentAgain = true;

	}
	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e("a", "来了广播1连接");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// A disconnect clears both connection flags and sets shiFouPei to 2, so the next
				// button press takes the reconnect path again.
				BaseApplication.monitorConnected = false;
				Log.e("a", "来了广播2 未连接");
				AbConstant.isPeiDui = false;
				AbConstant.shiFouPei = 2;
				if (isContentAgain) {
					AbToastUtil.showToast(context, "请再按一次按钮");
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				Log.e("a", "来了广播3");
				// Service discovery, not the connected event, marks the monitor as ready;
				// shiFouPei becomes 3 and isPeiDui lets later presses skip the reconnect.
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui = true;
				AbConstant.shiFouPei = 3;
				// Notifications are switched on here, before the measurement activity is started
				// below.
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());

				Log.e("a", "来了广播3");
				if (isContentAgain) {
					AbIntentUtil.startA(getActivity(),
							MeasureIntegalBloodUpActivity.class);
					isContentAgain = false;
				}
			}
		}
	};
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		// The data and RSSI actions are also registered, but onReceive has no branch for them, so
		// they pass without effect.
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_RSSI");
		return intentFilter;
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mGattUpdateReceiver);
	}
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list returns at once without enabling any notification.
		if (gattServices == null)
			return;
		String uuid = null;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			// Every characteristic of every service is checked. Each one whose UUID string equals
			// the fixed value gets notifications enabled, so a match in several services enables
			// all of them.
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				uuid = gattCharacteristic.getUuid().toString();
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(uuid)) {
					BaseApplication.getmBluetoothLeService()
							.setCharacteristicNotification(gattCharacteristic,
									true);
				}
			}
		}
	}
}
