/*
 * Offers buttons that open the left-hand, right-hand, integrated-measurement, integrated-query and
 * history activities, plus a pairing image that starts Bluetooth LE discovery. Tapping the image
 * binds BluetoothLeService; once it is connected and initialized, scanLeDevice scans for 1000 ms
 * while mLeScanCallback collects devices with unique names into scanDeviceList. When the delayed
 * stop fires, handler receives SCANN_SUCC, dismisses the progress dialog, and either lists the
 * devices in a choice dialog, whose pick is stored in connDevice, or reports that none were found.
 * initDialog is shared across these steps.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasureIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureLeftBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyHistoryBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;
import com.dorreza.youtaicustmer2android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:测量血压页面
 * </p>
 * <p>
 * Description: 主要是完成蓝牙设备的配对
 * </p>
 */
public class MeasuerBloodFragment1 extends BaseFragment implements
		View.OnClickListener {

	/** 设备配对的图片控件 **/
	private View shebeipeidui;
	/** 左手测量按钮 **/
	private Button leftHandleMesBtn;
	/** 右手测量按钮 **/
	private Button rightHandleMesBtn;
	/** 一体测量按钮 **/
	private Button intergalMesBtn;
	/** 一体设备血压查询按钮 **/
	private Button intergalClickBtn;
	/** 测量历史按钮 **/
	private Button historyClickBtn;

	/**
	 * Message code sent by the delayed scan stop and matched in handler.
	 */
	protected static final int SCANN_SUCC = 0;
	/**
	 * Set only when the user picks an entry in showChoiceDialog.
	 */
	protected BluetoothDevice connDevice;
	// 搜索到的设备
	private List<BluetoothDevice> scanDeviceList;

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; onDestroy treats a non-null
	 * value as a sign that the service is bound.
	 */
	protected BluetoothLeService mBluetoothLeService;

	/**
	 * Reused for both the initializing dialog and the scanning dialog; every dismiss first checks
	 * isShowing, so an already closed dialog is skipped.
	 */
	private ProgressDialog initDialog;

	/*
	 * 代表服务的连接
	 */
	@SuppressLint("NewApi")
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The initializing dialog from onClick is closed here; if initialize() returns false,
			// no scan starts and no dialog is left open.
			if (initDialog != null && initDialog.isShowing()) {
				initDialog.dismiss();
			}
			// The binder is cast to BluetoothLeService.LocalBinder, so this connection works only
			// with that in-process service.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (mBluetoothLeService.initialize()) {
				initDialog = ProgressDialog.show(context, "", "正在扫描蓝牙设备中,请稍后...");
				scanLeDevice(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	};

	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// The list is changed on the UI thread, the same thread on which the dialog adapter
			// reads scanDeviceList.
			Utils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (device != null) {
						// 已在列表中或没有名字的设备不再添加
						for (BluetoothDevice mDevice : scanDeviceList) {
							// Devices are deduplicated by name, not by address: with "A" already
							// listed, a second device named "A" is dropped. An unnamed device is
							// dropped only when the list already holds a non-null entry, because
							// the test sits inside the loop.
							if (mDevice != null
									&& device != null
									&& (TextUtils.equals(mDevice.getName(), device.getName()) || TextUtils
											.isEmpty(device.getName()))) {
								return;
							}
						}
						scanDeviceList.add(device);
					}
				}
			});
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measureblood, null);
		shebeipeidui = view.findViewById(R.id.img_sbpd_shebeipeiduif);// 配对设备
		leftHandleMesBtn = view
				.findViewById(R.id.btn_lefthand_chaxueya);// 左手测量设备
		rightHandleMesBtn = view
				.findViewById(R.id.btn_righthand_chaxueya);// 右手测量设备
		intergalMesBtn = view.findViewById(R.id.btn_intergalblood_chaxueya);// 一体测量血压
		intergalClickBtn = view
				.findViewById(R.id.btn_selectintergalblood_chaxueya);// 一体设备血压查询
		historyClickBtn = view
				.findViewById(R.id.btn_selecthitorylblood_chaxueya);// 测量血压查询历史
		shebeipeidui.setOnClickListener(this);
		leftHandleMesBtn.setOnClickListener(this);
		rightHandleMesBtn.setOnClickListener(this);
		intergalMesBtn.setOnClickListener(this);
		intergalClickBtn.setOnClickListener(this);
		historyClickBtn.setOnClickListener(this);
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
		// The list is created here, before any click can start a scan, and is never cleared, so
		// devices from an earlier scan stay listed.
		scanDeviceList = new ArrayList<BluetoothDevice>();
		setContentShown(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_sbpd_shebeipeiduif) {
			try {
				// Shown before binding so that onServiceConnected finds it and dismisses it.
				initDialog = ProgressDialog.show(context, "", "设备初始化中,请稍后...");
				/* 启动蓝牙服务 */
				Intent gattServiceIntent = new Intent(context,
						BluetoothLeService.class);
				// BIND_AUTO_CREATE creates the service for this binding; the stopService call
				// below does not end a service that still has a bound client, under Android's
				// service rules.
				getActivity().bindService(gattServiceIntent,
						mServiceConnection, getActivity().BIND_AUTO_CREATE);
				if (AbAppUtil.isServiceRunning(context,
						"com.dorreza.youtaicustmer2android.service.BluetoothLeService")) {
					getActivity().stopService(gattServiceIntent);
				}
			} catch (Exception e) {
				// Any exception while binding closes the dialog and reports failure; no scan is
				// attempted.
				if (initDialog != null && initDialog.isShowing()) {
					initDialog.dismiss();
				}
				AbToastUtil.showToast(context, "设备初始化失败");
			}
		}else if(v.getId()==R.id.btn_lefthand_chaxueya){//左手血压监测
			AbIntentUtil.startA(getActivity(), MeasureLeftBloodActivity.class);		
		}else if(v.getId()==R.id.btn_righthand_chaxueya){//右手血压监测
			AbIntentUtil.startA(getActivity(), MeasureRightBloodActivity.class);
		}else if(v.getId()==R.id.btn_intergalblood_chaxueya){//一体设备血压检测
			AbIntentUtil.startA(getActivity(), MeasureIntergalBloodActivity.class);
		}else if(v.getId()==R.id.btn_selectintergalblood_chaxueya){//一体设备血压查询
			AbIntentUtil.startA(getActivity(), MyIntergalBloodActivity.class);
		}else if(v.getId()==R.id.btn_selecthitorylblood_chaxueya){//测量血压查询历史
			AbIntentUtil.startA(getActivity(), MyHistoryBloodActivity.class);
		}
	}

	// 扫描设备
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The stop runnable is posted before the scan starts, which gives a fixed 1000 ms
			// window; after it, stopLeScan runs and SCANN_SUCC is sent.
			BaseApplication.getHandler().postDelayed(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					BaseApplication.getmBluetoothAdapter().stopLeScan(mLeScanCallback);
					handler.sendEmptyMessage(SCANN_SUCC);
				}
			}, 1000);
			BaseApplication.getmBluetoothAdapter().startLeScan(mLeScanCallback);
		} else {
			// Passing false only stops the scan; no result message is sent.
			BaseApplication.getmBluetoothAdapter().stopLeScan(mLeScanCallback);
		}

	}

	// 扫描设备的结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCANN_SUCC) {
				if (initDialog != null && initDialog.isShowing()) {
					initDialog.dismiss();
				}
				// An empty list produces a toast instead of an empty choice dialog.
				if (scanDeviceList != null && scanDeviceList.size() > 0) {
					showChoiceDialog();
				} else {
					AbToastUtil.showToast(context, "扫描完毕，未发现设备");
				}
			}
		}
	};

	/**
	 * 选择设备的dialog
	 */
	protected void showChoiceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("请选择设备");
		builder.setCancelable(true);
		builder.setAdapter(new ArrayAdapter<BluetoothDevice>(getActivity(),
				android.R.layout.simple_list_item_1, scanDeviceList) {
			@Override
			public View getView(int position, View convertView,
					android.view.ViewGroup parent) {
				// A row view is inflated only when Android supplies no convertView to reuse; each
				// row shows the name of the device at that position.
				if (convertView == null) {
					convertView = View.inflate(context,
							android.R.layout.simple_list_item_1, null);
				}
				TextView tv_text = convertView
						.findViewById(android.R.id.text1);
				tv_text.setText(AbStrUtil.parseEmpty(scanDeviceList.get(
						position).getName()));
				return convertView;
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped index points straight into scanDeviceList, which is the adapter's
				// backing list.
				connDevice = scanDeviceList.get(which);
			}
		});
		builder.create().show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while mBluetoothLeService is non-null, that is, after onServiceConnected
		// and before onServiceDisconnected.
		if (mBluetoothLeService != null) {
			getActivity().unbindService(mServiceConnection);
		}
	}

}
