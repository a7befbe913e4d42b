/*
 * Finds a blood-pressure meter over Bluetooth LE and subscribes to its readings, and also offers
 * buttons that open the left-hand, right-hand, integral, history and help screens. Tapping the
 * pairing image starts a scan whose results collect in scanDeviceList; ten seconds later a handler
 * message turns that list into a chooser dialog. Picking a device stores it in connDevice and
 * binds BluetoothLeService, whose connection callback initializes the service and connects by
 * address. Connection state and readings then come back as broadcasts to mGattUpdateReceiver,
 * which enables notification on the measurement characteristic and splits incoming readings.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.HelpActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureLeftBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyHistoryBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;
import com.dorreza.youtaicustmer2android.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 测量血压
 * 
 */
public class CopyOfMeasuerBloodFragment extends BaseFragment implements
		View.OnClickListener {

	private boolean mScanning;
	private ProgressDialog progressDialog;
	/**
	 * Created in initView and not cleared between scans, so a second scan keeps the devices found
	 * by the first and only adds new names.
	 */
	private List<BluetoothDevice> scanDeviceList;
	private BluetoothLeService mBluetoothLeService;
	private Handler handler = new Handler() {
		// The Handler is built without a looper argument, so it runs on the thread that created
		// the fragment. Only code 2147483646 is acted on; onClick posts it as the delayed
		// scan-timeout message and onDestroy removes it.
		@Override
		public void handleMessage(Message msg) {

			// handler 接收到消息后就会执行此方法
			if (msg.what == 2147483646) {

				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (scanDeviceList == null || scanDeviceList.size() == 0) {
					AbToastUtil.showToast(getActivity(), "没有发现设备");
				} else {
					// 显示操作对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("请选择设备");
					builder.setCancelable(true);
					// Rows are drawn by hand so the list shows device names rather than
					// BluetoothDevice.toString(); each name passes through AbStrUtil.parseEmpty
					// first because getName() may return null.
					builder.setAdapter(new ArrayAdapter<BluetoothDevice>(
							getActivity(),
							android.R.layout.simple_list_item_1, scanDeviceList) {
						@Override
						public View getView(int position, View convertView,
								ViewGroup parent) {

							if (convertView == null) {
								convertView = View
										.inflate(
												context,
												android.R.layout.simple_list_item_1,
												null);

							}
							TextView tv_text = convertView
									.findViewById(android.R.id.text1);
							tv_text.setText(AbStrUtil
									.parseEmpty(scanDeviceList.get(position)
											.getName()));
							return convertView;
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row's position, so it indexes the same list the
							// adapter draws from; connDevice must be stored before binding because
							// onServiceConnected reads it to connect.
							BluetoothDevice device = scanDeviceList.get(which);
							connDevice = device;
							Intent gattServiceIntent = new Intent(
									getActivity(), BluetoothLeService.class);
							getActivity().bindService(gattServiceIntent,
									mServiceConnection, Context.BIND_AUTO_CREATE);

						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();

				}
			}
		}

	};
	private BluetoothDevice connDevice;
	/**
	 * Bound from the chooser dialog, and unbound in onDestroy only when connDevice is set, which
	 * happens right before each bind.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@SuppressLint("NewApi")
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// 获取蓝牙服务
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();

			// 初始化蓝牙，成功后再连接所选设备
			if (mBluetoothLeService.initialize()) {
				// connect declares the reflection exceptions caught below; each one is only
				// printed, result keeps its old value and nothing retries, just as nothing happens
				// when initialize() returns false.
				try {
					result = mBluetoothLeService.connect(connDevice.getAddress());

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	};
	/**
	 * Tracks the link state: it is assigned from connect(), set true on a connected or
	 * services-discovered broadcast, and set false on a disconnect broadcast.
	 */
	private boolean result;
	private Button leftHandleMesBtn;
	private Button rightHandleMesBtn;
	private Button intergalMesBtn;
	private Button intergalClickBtn;
	private Button historyClickBtn;
	private TextView help;

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// LE scan callbacks may arrive off the main thread, so the list update is posted to
			// the UI thread, where the dialog adapter also reads the list.
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (device != null) {
						// The name checks sit inside the loop, so when the list is empty the first
						// result is added even without a name. After that, a result is dropped if
						// it has no name or its name matches any listed device; a second meter
						// with the same name as one already listed is never offered.
						for (BluetoothDevice mDevice : scanDeviceList) {
							if (mDevice != null && device != null) {
								// 无名称或已在列表中的设备不再添加
								if (TextUtils.isEmpty(device.getName())
										|| device.getName().equals(mDevice.getName()))
									return;

							}
						}
						scanDeviceList.add(device);
						System.out
								.println("发现蓝牙" + device.getAddress() + "状态"
										+ device.getBondState()
										+ "type"
										+ device.getType()
										+ device.describeContents());
					}
				}
			});
		}
	};

	private View shebeipeidui;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measureblood, null);
		ViewUtils.inject(this, view);
		scanDeviceList = new ArrayList<BluetoothDevice>();

		shebeipeidui = view.findViewById(R.id.img_sbpd_shebeipeiduif);
		leftHandleMesBtn = view
				.findViewById(R.id.btn_lefthand_chaxueya);
		rightHandleMesBtn = view
				.findViewById(R.id.btn_righthand_chaxueya);
		intergalMesBtn = view
				.findViewById(R.id.btn_intergalblood_chaxueya);
		intergalClickBtn = view
				.findViewById(R.id.btn_selectintergalblood_chaxueya);
		historyClickBtn = view
				.findViewById(R.id.btn_selecthitorylblood_chaxueya);
		help = view.findViewById(R.id.tv_help_measureblood);
		help.setOnClickListener(this);

		shebeipeidui.setOnClickListener(this);
		leftHandleMesBtn.setOnClickListener(this);
		rightHandleMesBtn.setOnClickListener(this);
		intergalMesBtn.setOnClickListener(this);
		intergalClickBtn.setOnClickListener(this);
		historyClickBtn.setOnClickListener(this);
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());

		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("测量血压", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_sbpd_shebeipeiduif) {
			// The scan runs for 30 seconds (see scanLeDevice) while the chooser appears after 10,
			// so devices found in the remaining 20 seconds are added to the list after the dialog
			// was built. The progress dialog is cancelable, but cancelling it does not stop the
			// timeout message.
			scanLeDevice(true);
			// 弹出提示框
			progressDialog = ProgressDialog.show(getActivity(), "",
					"正在扫描蓝牙设备，请稍候...", true, true);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog.show();
			// 发送等待消息，10秒后结束
			handler.sendEmptyMessageDelayed(2147483646, 10000);
		} else if (v.getId() == R.id.btn_lefthand_chaxueya) {
			AbIntentUtil.startA(getActivity(), MeasureLeftBloodActivity.class);

		} else if (v.getId() == R.id.btn_righthand_chaxueya) {
			AbIntentUtil
					.startA(getActivity(), MeasureRightBloodActivity.class);

		} else if (v.getId() == R.id.btn_intergalblood_chaxueya) {
			AbIntentUtil.startA(getActivity(),
					MeasureIntergalBloodActivity.class);

		} else if (v.getId() == R.id.btn_selectintergalblood_chaxueya) {
			AbIntentUtil.startA(getActivity(), MyIntergalBloodActivity.class);

		} else if (v.getId() == R.id.btn_selecthitorylblood_chaxueya) {
			AbIntentUtil.startA(getActivity(), MyHistoryBloodActivity.class);

		} else if (v.getId() == R.id.tv_help_measureblood) {
			AbIntentUtil.startA(getActivity(), HelpActivity.class);
		}
	}

	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		// The stop runnable goes to the application-wide handler rather than this fragment's
		// handler, so onDestroy's removeMessages does not cancel it and the scan still stops 30
		// seconds after it began.
		if (enable) {
			// 经过预定扫描期后停止扫描
			BaseApplication.getHandler().postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					mScanning = false;
					BaseApplication.getmBluetoothAdapter().stopLeScan(
							mLeScanCallback);
				}
			}, 30000);
			mScanning = true;
			BaseApplication.getmBluetoothAdapter().startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			BaseApplication.getmBluetoothAdapter().stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * Handles the actions registered by makeGattUpdateIntentFilter; the two RSSI actions match
	 * none of the branches and are ignored.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				Log.e("a", "来了广播4 得到设备返回结果");
				String s = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
				// A reading is one space-separated string of systolic, diastolic and pulse values:
				// "120 80 72" gives "120", "80" and "72". The values are only printed here.
				String systolicStr = s.split(" ")[0];
				String diastolicStr = s.split(" ")[1];
				String pulseRateStr = s.split(" ")[2];
				System.out.println("收缩压--》" + systolicStr);
				System.out.println("舒张压--》" + diastolicStr);
				System.out.println("脉搏--》" + pulseRateStr);
			} else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)
					|| "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				// Services are usually discovered after the connection, so the list is read and the
				// measurement characteristic subscribed again when their discovery arrives.
				supportedGattServices = mBluetoothLeService
						.getSupportedGattServices();
				result = true;
				if (connDevice != null && supportedGattServices != null
						&& supportedGattServices.size() > 0) {
					// Characteristics are matched on the string form of their UUID, and the
					// labelled break stops at the first match, so notification is enabled once per
					// broadcast.
					outterLoop: for (BluetoothGattService gat : supportedGattServices) {
						List<BluetoothGattCharacteristic> characteristics = gat
								.getCharacteristics();
						for (BluetoothGattCharacteristic cs : characteristics) {
							String s = "8ac32d3f-5cb9-4d44-bec2-ee689169f626";
							if (s.equals(cs.getUuid().toString())) {

								mBluetoothLeService.setCharacteristicNotification(
										cs, true);
								break outterLoop;
							}
						}
					}
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				result = false;
				Log.e("a", "来了广播2 未连接");
				// The GATT link is closed and a toast is shown; nothing in this class reconnects
				// automatically.
				mBluetoothLeService.close();
				AbToastUtil.showToast(getActivity(), "设备未连接");
			}
		}
	};
	/**
	 * Refreshed from the bound service on every connected or services-discovered broadcast; a null
	 * or empty list skips the subscription.
	 */
	private List<BluetoothGattService> supportedGattServices;

	/**
	 * A new filter is built for each registration; it reads no instance state, which is why it can
	 * be static.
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

	@Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		// While unregistered, the fragment receives no broadcasts, so readings sent while the
		// screen is paused never reach the receiver.
		getActivity().unregisterReceiver(mGattUpdateReceiver);

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 88/99 request and result pair triggers this. It repeats the receiver's
		// subscription, but uses the services and BluetoothLeService held by BaseApplication
		// rather than this fragment's bound copy, and still requires connDevice to have been
		// chosen here.
		if (requestCode == 88 && resultCode == 99) {
			if (connDevice != null
					&& BaseApplication.getSupportedGattServices() != null
					&& BaseApplication.getSupportedGattServices().size() > 0) {
				outterLoop1: for (BluetoothGattService gat : BaseApplication
						.getSupportedGattServices()) {
					List<BluetoothGattCharacteristic> characteristics = gat
							.getCharacteristics();
					for (BluetoothGattCharacteristic cs : characteristics) {
						String s = "8ac32d3f-5cb9-4d44-bec2-ee689169f626";

						if (s.equals(cs.getUuid().toString())) {
							BaseApplication.getmBluetoothLeService()
									.setCharacteristicNotification(cs, true);
							break outterLoop1;
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending timeout message keeps handleMessage from building the chooser
		// dialog after the fragment is destroyed.
		handler.removeMessages(2147483646);
		if (connDevice != null) {
			getActivity().unbindService(mServiceConnection);
		}
		try {
			getActivity().unregisterReceiver(mGattUpdateReceiver);
		} catch (IllegalArgumentException e) {
			// onPause has unregistered it already, unless the screen never resumed
		}
	}
}
