/*
 * Shows the start screen for a blood pressure measurement and, from a server request, which hand
 * to measure and an hour to measure at. On each resume it registers a receiver for the BLE
 * service's GATT broadcasts and posts the user id to fetch past readings, filling the two text
 * views. The start button opens the upload screen at once when AbConstant.isPeiDui says a device
 * is paired. Otherwise it disconnects any current BLE connection, waits a second, binds the
 * service again and sets isContentAgain so the later services-discovered broadcast opens that
 * screen. The broadcasts also write the shared static connection flags in AbConstant and
 * BaseApplication.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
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
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.MeasuerMyBloddUpActivity;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.myBloodData;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.global.UTHeadUrl;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;

import java.util.List;

/**
 * 测量我的血压
 */
public class MeasuerMyBloodFragment extends BaseFragment {
	@ViewInject(R.id.btn_startmeasure_measuremyblood)
	private Button startBtn;
	private AlertDialog dialog;
	@ViewInject(R.id.id_frag_mesure_toptime)
	private TextView tv_topmeasure;
	@ViewInject(R.id.id_frag_mesure_handler)
	private TextView tv_handler;
	/**
	 * Last reading summary parsed from the server; it is replaced on every successful load.
	 */
	private myBloodData blooddata;
	/**
	 * Set by showDialog when the user starts a reconnect and cleared only after services are
	 * discovered and the upload screen is opened; while set, a disconnect asks the user to press
	 * again.
	 */
	private boolean isContentAgain = false;
	/**
	 * The constructor argument is 60000 ms, a one-minute timeout for the tips request.
	 */
	private HttpUtils utils = new HttpUtils(60000);
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measuremyblood, null);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("测量我的血压", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setContentShown(true);
		// Resets the shared load flag each time this screen's data is set up.
		AbConstant.isLoadData=false;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Registered on every resume because onPause unregisters it, so the two calls stay paired.
		registerGattReceiver(getActivity());
	    // Refreshes the hand and hour hints on every return to the screen, not just the first.
	    loadTipsData();
	}

	@SuppressLint("NewApi")
	private void registerGattReceiver(Context target) {
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only the app
		// itself or the system can deliver to it; older releases use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			target.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			target.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	@OnClick({R.id.btn_startmeasure_measuremyblood })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_startmeasure_measuremyblood:
			if (AbConstant.isPeiDui) {
				AbIntentUtil.startA(getActivity(), MeasuerMyBloddUpActivity.class);
			}else{
				showDialog();
				// Drops any existing GATT connection before binding, so the rebind starts a fresh
				// connection attempt.
				if (BaseApplication.getmBluetoothLeService()!=null) {
					BaseApplication.getmBluetoothLeService().disconnect();
				}
				try {
					// Pauses the calling thread for one second between the disconnect and the
					// bind.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
				// BIND_AUTO_CREATE starts the service if it is not running; connection callbacks
				// go to the shared BaseApplication.mServiceConnection.
				getActivity().bindService(gattServiceIntent,  BaseApplication.mServiceConnection, getActivity().BIND_AUTO_CREATE);
			}
			break;
		default:
			break;
		}
	}
	// Marks that the user asked to connect again, so the next discovered service opens the upload screen
	public void showDialog(){
		isContentAgain=true;
	}
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				Log.e("a", "来了广播1连接");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				// On disconnect the shared flags are reset to unpaired, with shiFouPei set to 2.
				BaseApplication.monitorConnected=false;
				Log.e("a", "来了广播2 未连接");
				AbConstant.isPeiDui=false;
				AbConstant.shiFouPei=2;
				if(isContentAgain){
					 AbToastUtil.showToast(context,"请再按一次按钮");
				}
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e("a", "来了广播3");
				// Services discovered means fully paired: flags go to true and shiFouPei to 3
				// before notifications are enabled.
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui=true;
				AbConstant.shiFouPei=3;
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());
				Log.e("a", "来了广播3");
				if (isContentAgain) {
					 // Opens the upload screen only for a reconnect the user started, then clears
					 // the flag so later discoveries do not open it again.
					 AbIntentUtil.startA(getActivity(), MeasuerMyBloddUpActivity.class);
					 isContentAgain=false;
				}
			}

		}
	};
	
	
	/**
	 * Lists six actions, though this receiver acts only on connected, disconnected and
	 * services-discovered.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_RSSI");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_RSSI");
		return intentFilter;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Unregisters from the activity, the same context the receiver was registered with in
		// onResume.
		getActivity().unregisterReceiver(mGattUpdateReceiver);
	}
	// Enables notifications on the device characteristic that delivers the measurement data
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list yields nothing to enable, so the method returns.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				// Compares the UUID's string form; UUID.toString gives lowercase hex, so the
				// literal must stay lowercase to match.
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(gattCharacteristic.getUuid().toString())) {
					BaseApplication.getmBluetoothLeService().setCharacteristicNotification(gattCharacteristic,true);
				} 
			}
		}
	}
	
	public RequestParams getparams(){
		RequestParams params = new RequestParams();
		// The id is turned into a String by appending an empty string.
		params.addBodyParameter("patient.id", UserDao.getInstance(context).getUser().getUserId()+"");
		return params;
	}
	
	public void loadTipsData() {
		utils.send(HttpRequest.HttpMethod.POST,UTHeadUrl.utheadurl+"/front/bloodPressure/getPatientBlood" , getparams(),new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Skips the toast once the fragment is detached from its activity.
				if (getActivity() != null)
					AbToastUtil.showToast(context, msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (getActivity() == null)
					return;
				blooddata = JSONObject.parseObject(responseInfo.result, myBloodData.class);
				if (blooddata != null) {
					// Shows the hand with the higher systolic value, e.g. left 130 and right 125
					// gives "左手"; a tie, e.g. 125 and 125, falls to "右手".
					if (blooddata.getLeft().getSystolicPressure() > blooddata.getRight().getSystolicPressure()) {
						tv_handler.setText("左手");
					} else {
						tv_handler.setText("右手");
					}
					// Appends "点" to the hour, so an hour of 8 is shown as "8点".
					tv_topmeasure.setText(AbStrUtil.parseEmpty((blooddata.getHeight().getHour()) + "点"));
				}
			}
		});
	}
}
