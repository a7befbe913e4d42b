/*
 * Runs the start screen of a blood-pressure measurement and makes sure the monitor is paired over
 * Bluetooth LE before moving on to the result screen. A button press opens
 * MeasureRightBloodUpActivity right away when AbConstant.isPeiDui is true. Otherwise it sets
 * isContentAgain, drops the current link and rebinds BluetoothLeService. The GATT broadcast
 * receiver then updates the shared flags in AbConstant and BaseApplication. Once services are
 * discovered and isContentAgain is still set, it opens the next screen itself. The receiver is
 * registered in onResume and unregistered in onPause, so it only acts while the fragment is
 * resumed.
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
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodUpActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MeasuerRightBloodFragment extends BaseFragment implements
		OnClickListener {

	// 开始测量按钮
	private Button startMeasure;

	// 是否是重新按钮
	private boolean isContentAgain = false;

	// 测量状态的弹出框
	private AlertDialog dialog;

	// The hand measured ("LEFT" from MeasureLeftBloodActivity), passed on to the up screen
	private BasicNameValuePair hand;

	/*
	 * 返回蓝牙服务关播
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only logs here. The pairing flags change when services are discovered, not when the
			// link comes up.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e("a", "来了广播1连接");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// Clears the shared pairing flags so the next button press takes the reconnect
				// path instead of opening the next screen.
				BaseApplication.monitorConnected = false;
				Log.e("a", "来了广播2 未连接");
				AbConstant.isPeiDui = false;
				AbConstant.shiFouPei = 2;
				// The toast only appears while a reconnect started by the button is still waiting
				// for service discovery.
				if (isContentAgain) {
					AbToastUtil.showToast(context, "请再按一次按钮");
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e("a", "来了广播3");
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui = true;
				AbConstant.shiFouPei = 3;
				// Enables notifications on the matching characteristic before the next screen can
				// be opened.
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());
				Log.e("a", "来了广播3");
				// Opens the next screen automatically after a reconnect started by the button,
				// then clears the flag so a later discovery does not open it again.
				if (isContentAgain) {
					AbIntentUtil.startA(getActivity(),
							MeasureRightBloodUpActivity.class, hand);
					isContentAgain = false;
				}
			}
		}
	};

	/*
	 * 初始化控件
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measurerightblood, null);
		ViewUtils.inject(MeasuerRightBloodFragment.this, view);
		startMeasure = view
				.findViewById(R.id.btn_startmeasure_righthandle);
		startMeasure.setOnClickListener(this);
		return view;
	}

	/*
	 * 内容数据加载
	 */
	@Override
	protected void initData() {
		// 标题
		hand = new BasicNameValuePair("hand", getActivity().getIntent().getStringExtra("hand"));
		// If the intent has no "hand" extra, the value is null and "LEFT".equals(null) is false,
		// so the right-hand title is used.
		setActionBarDefault("LEFT".equals(hand.getValue()) ? "测量左手血压" : "测量右手血压", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 增加内容布局
		setContentShown(true);
		AbConstant.isLoadData = false;
	}

	/*
	 * 初始化操作之后
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerGattReceiver(getActivity());
	}

	private void registerGattReceiver(Context ctx) {
		// Context.RECEIVER_NOT_EXPORTED only exists from API 33, so older devices use the
		// two-argument overload. The flag stops the receiver from getting broadcasts sent by other
		// apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(mGattUpdateReceiver,
					makeGattUpdateIntentFilter());
		}
	}

	/*
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_startmeasure_righthandle:
			// isPeiDui is set by the receivers when services are discovered and cleared when the
			// link drops.
			if (AbConstant.isPeiDui) {
				AbIntentUtil.startA(getActivity(),
						MeasureRightBloodUpActivity.class, hand);
			} else {
				// The flag is set before reconnecting so the services-discovered broadcast knows
				// it should open the next screen.
				showDialog();
				if (BaseApplication.getmBluetoothLeService() != null) {
					// The existing link is dropped first, then after a 1000 ms pause the service
					// is bound with BIND_AUTO_CREATE, which creates it if it is not running.
					BaseApplication.getmBluetoothLeService().disconnect();
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent gattServiceIntent = new Intent(context,
						BluetoothLeService.class);
				getActivity().bindService(gattServiceIntent,
						BaseApplication.mServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
			break;
		}
	}

	/** 标记需要重新按下按钮 **/
	public void showDialog() {
		isContentAgain = true;
	}

	/**
	 * Six actions are listed, but this fragment's receiver only acts on connected, disconnected
	 * and services-discovered and ignores the rest.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		// 增加接收信号强度的处理
		intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_RSSI");
		return intentFilter;
	}

	/*
	 * 注销广播接收器
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Matches the registration in onResume, on the same activity context.
		getActivity().unregisterReceiver(mGattUpdateReceiver);
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list means there is nothing to subscribe to.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				// Every characteristic of every service is compared by its UUID string, and each
				// one that matches gets notifications enabled.
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(gattCharacteristic.getUuid()
						.toString())) {
					BaseApplication.getmBluetoothLeService()
							.setCharacteristicNotification(gattCharacteristic,
									true);
				}
			}
		}
	}

}
