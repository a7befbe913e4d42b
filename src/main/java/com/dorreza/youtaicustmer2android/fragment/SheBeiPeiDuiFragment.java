/*
 * Pairs the patient with a blood pressure monitor. initData starts an LE scan that stops after 30
 * seconds; the first device whose name has a '-' after its first character becomes the candidate
 * and is connected through the application's shared LE service. When the services-discovered
 * broadcast arrives, the reading notification is turned on and the device name is posted to the
 * server as the tonometer code. A success code stores the name and address in AbConstant,
 * BaseApplication and UserDao. A failure closes the connection and restores the saved address.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.BuyXueYaJiActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;
import com.dorreza.youtaicustmer2android.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs the patient with a blood pressure monitor: scans for one, connects it and, once its
 * services are discovered, binds it to the patient on the server (tonometerPair).
 */
public class SheBeiPeiDuiFragment extends BaseFragment {

	@ViewInject(R.id.tv_shebeipeidui_peidui)
	private TextView stateTv;
	@ViewInject(R.id.waitingBar1_peidui)
	private ProgressBar waitingBar;
	// the monitor found by the scan
	private String name;
	private String address;
	/**
	 * Set by the first services-discovered broadcast, so a repeated broadcast cannot post the
	 * pairing twice and later disconnects are ignored.
	 */
	private boolean posted;

	// A monitor's name has a '-' after its first character.
	private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			// The result is handled on the UI thread, so the address check, the field writes and
			// connect all run on the thread that also delivers the receiver's broadcasts.
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String deviceName = device.getName();
					// indexOf("-") > 0 rejects a leading '-': "A-12" matches, but "-12" and "A12"
					// do not. The address == null check keeps only the first match even if more
					// results were already queued.
					if (address == null && deviceName != null && deviceName.indexOf("-") > 0) {
						stopScan();
						name = deviceName;
						address = device.getAddress();
						connect();
					}
				}
			});
		}
	};

	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (address == null || posted) {
				return;
			}
			if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(intent.getAction())) {
				posted = true;
				BaseApplication.monitorConnected = true;
				enableNotification();
				postTonometerCode();
			} else {
				showState("蓝牙配对失败，请确认血压计已开启并靠近手机");
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragement_shebeipeidui, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("设备配对", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		// This runs even after a match: stopScan is called again, and the message appears only
		// when no address was chosen and the fragment is still attached.
		BaseApplication.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
				if (address == null && getActivity() != null) {
					showState("未找到血压计，请打开血压计后重试");
				}
			}
		}, 30000);
		BaseApplication.getmBluetoothAdapter().startLeScan(scanCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		// On API 33 and up the receiver is registered as not exported, so only this app's
		// broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(gattReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(gattReceiver, filter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; broadcasts that arrive while the screen is
		// paused are not received.
		context.unregisterReceiver(gattReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopScan();
	}

	@OnClick({ R.id.btn_buyxueyaji_peidui, R.id.btn_yihouzaishuo_peidui })
	public void onClick(View v) {
		if (v.getId() == R.id.btn_buyxueyaji_peidui) {
			AbIntentUtil.startA(getActivity(), BuyXueYaJiActivity.class);
		} else {
			getActivity().finish();
		}
	}

	private void stopScan() {
		BaseApplication.getmBluetoothAdapter().stopLeScan(scanCallback);
	}

	/**
	 * Connects the monitor: directly when the service is already running, else by binding it (the
	 * binding is on the application, so the connection outlives this screen).
	 */
	private void connect() {
		// Setting the address before binding lets BaseApplication's onServiceConnected use it
		// instead of the saved address.
		BaseApplication.setDeviceAddress(address);
		BluetoothLeService service = BaseApplication.getmBluetoothLeService();
		if (service == null) {
			context.getApplicationContext().bindService(new Intent(context, BluetoothLeService.class),
					BaseApplication.mServiceConnection, Context.BIND_AUTO_CREATE);
			return;
		}
		service.close();
		try {
			service.connect(address);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Turns on the reading notifications, as the hub does when it connects, so measuring works next.
	private void enableNotification() {
		BluetoothLeService service = BaseApplication.getmBluetoothLeService();
		if (service.getSupportedGattServices() == null) {
			return;
		}
		for (BluetoothGattService gattService : service.getSupportedGattServices()) {
			for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
				// Only the characteristic whose UUID string matches exactly gets notifications;
				// UUID.toString gives lowercase hex.
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(characteristic.getUuid().toString())) {
					service.setCharacteristicNotification(characteristic, true);
				}
			}
		}
	}

	/*
	 * 用户配对血压计
	 */
	private void postTonometerCode() {
		AbRequestParams params = new AbRequestParams();
		// BaseApplication.getCustmer() must be non-null here; an id of 42 is sent as "42".
		params.put("patient.id", "" + BaseApplication.getCustmer().getId());
		params.put("tonometerCode", name);
		AbHttpUtil.getInstance(context).post(context,
				"https://www.health-service.example/app/front/bloodPressure/tonometerPair",
				params, new AbStringHttpResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						if (getActivity() != null) {
							refuse("配对失败");
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (getActivity() != null) {
							showPairResult(content);
						}
					}
				});
	}

	private void showPairResult(String content) {
		try {
			JSONObject json = new JSONObject(content);
			// code is read with getString and then parsed, so both 1 and "1" in the JSON give the
			// same int.
			int code = Integer.parseInt(json.getString("code"));
			if (code == NetConfig.POST_OK) {
				// On success, the name and address are written to every place that holds them; the
				// UserDao copy is what BaseApplication's onServiceConnected falls back to.
				AbConstant.setSheBeiNameFromHouTai(name);
				BaseApplication.setSheBeiName(name);
				BaseApplication.setDeviceAddress(address);
				UserDao.getInstance(context).saveDeviceAdreess(address);
				AbConstant.isPeiDui = true;
				AbConstant.shiFouPei = 3;
				showState("配对成功");
				return;
			}
			refuse(json.optString("msg"));
		} catch (JSONException e) {
			refuse("配对失败");
		}
	}

	// Not paired: drops this monitor and goes back to the saved device address.
	private void refuse(String msg) {
		if (BaseApplication.getmBluetoothLeService() != null) {
			BaseApplication.getmBluetoothLeService().close();
		}
		// Restores the saved address so that a later bind in mServiceConnection does not connect
		// to the refused monitor.
		BaseApplication.setDeviceAddress(UserDao.getInstance(context).getDeviceAdreess());
		showState(msg);
	}

	private void showState(String text) {
		stateTv.setText(text);
		waitingBar.setVisibility(View.GONE);
		AbToastUtil.showToast(context, text);
	}
}
