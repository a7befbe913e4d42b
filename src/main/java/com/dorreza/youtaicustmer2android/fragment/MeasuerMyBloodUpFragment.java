/*
 * Receives a live blood pressure reading from the BLE device, shows it and uploads it. initData
 * opens a "waiting for data" progress dialog and shows the current time. The GATT receiver runs
 * between onResume and onPause: on services discovered it enables notifications, on each data
 * broadcast it fills the systolic, diastolic and pulse views and closes the dialog, and on
 * disconnect it resets the shared flags and rebinds the service. The upload button checks the
 * three views and posts them. A 200 reply is passed through myHandler as message 4000, and its
 * JSON code is turned into a toast and, on failure, an error dialog.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDateUtil;
import ab.util.AbDialogUtil;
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasuerMyBloodUpFragment extends BaseFragment {
	@ViewInject(R.id.tv_shousuoya_myblood)
	private TextView shouYaTv;
	@ViewInject(R.id.tv_shuzhanya_myblood)
	private TextView shuYaTv;
	@ViewInject(R.id.tv_maibo_myblood)
	private TextView maiBoTv;
	@ViewInject(R.id.btn_postvalue_myblood)
	private Button psotValueBtn;
	@ViewInject(R.id.tv_measuretime_myblood)
	private TextView timeTv;
	/**
	 * The error dialog last built by showDialog; its close button dismisses through this field.
	 */
	private AlertDialog dialog;
    private BluetoothLeService mBluetoothLeService;
    private boolean isBindService;
	/**
	 * True after a connected broadcast and false after a disconnect.
	 */
	private boolean result;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_measuremybloodup, null);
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
		// The progress dialog stays open until a data broadcast, or a disconnect while
		// isRemovePressDialog is 1, removes it.
		AbDialogUtil.showProgressDialog(getActivity(), 0, "等待数据上传...");
		// The shared time is set to now before its hour and minute are read.
		BaseApplication.getTime().setToNow();
		// Zero-pads both parts, so 9:05 is shown as "09:05" and not "9:5".
		timeTv.setText(String.format("%02d", BaseApplication.getTime().hour)+":"+String.format("%02d", BaseApplication.getTime().minute));
		AbConstant.isLoadData=false;
	}
	@Override
	public void onResume() {
		super.onResume();
		registerGattReceiver(context);
		// Set on each resume, so a disconnect broadcast may remove the waiting dialog.
		AbConstant.isRemovePressDialog=1;
	}

	@SuppressLint("NewApi")
	private void registerGattReceiver(Context target) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			target.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			target.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}

	@OnClick({R.id.btn_postvalue_myblood })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_postvalue_myblood://上传数据
			postBloodValue();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built with no Looper, so messages run on the thread that created the fragment; the upload
	 * callback hands its reply here.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4000:
				{
					String content = msg.obj.toString();
					try {
						// The reply must be JSON with a "code" field; malformed JSON or a missing
						// field lands in the catch and asks for another upload.
						int code = Integer.parseInt(new JSONObject(content).getString("code"));
						if (code==NetConfig.POST_ERRO) {
							AbToastUtil.showToast(context, "系统异常");
							showDialog();
						}else if (code==4051) {
							AbToastUtil.showToast(context, "请重新登陆");
							showDialog();
						}else if(code==NetConfig.POST_OK){
							AbToastUtil.showToast(context, "数据上传成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AbToastUtil.showToast(context, "请重新上传数据");
					}
				}
				break;
			}
		}
	};
	
	public void showDialog(){
		// A new dialog is built on each call and replaces the one held in the field.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view, null);
		ImageView guanbiImg = dialogView.findViewById(R.id.img_guanbi_dialog);
		TextView contentTv = dialogView.findViewById(R.id.tv_content_dialog);
		contentTv.setText("血压上传失败,"+"请重新测量血压后上传");
		guanbiImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(dialogView);
		dialog.show();
	}
	
	
	 /**
	  * 上传数据
	  */
	public void postBloodValue() {
		// Without a logged-in customer nothing is posted and the login screen is opened.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			String shouyaValue =shouYaTv.getText().toString();
			String shuyaValue = shuYaTv.getText().toString();
			String maiboValue = maiBoTv.getText().toString();
			// All three views must have text, or nothing is sent.
			if (AbStrUtil.isEmpty(shouyaValue)||AbStrUtil.isEmpty(shuyaValue)||AbStrUtil.isEmpty(maiboValue)) {
				AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
				return;
			}
			int ssy=Integer.parseInt(shouyaValue);
			int szy=Integer.parseInt(shuyaValue);
			// A zero systolic or diastolic value counts as no reading, e.g. "0" and "80" is
			// rejected; the pulse is not checked for zero.
			if ((ssy==0)||(szy)==0) {
				AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
				return;
			}
			AbRequestParams myBloodParams = new AbRequestParams();
			myBloodParams.put("patient.id", BaseApplication.getCustmer().getId() + "");
			myBloodParams.put("MEASURE_TYPE", "MYBLOODPRESSURE");
			// Parsing and reformatting normalizes the text, e.g. "080" is sent as "80".
			myBloodParams.put( "BLOOD_PRESSURE_SYSTOLIC", Integer.parseInt(shouyaValue) + "");
			myBloodParams.put( "BLOOD_PRESSURE_DIASTOLIC", Integer.parseInt(shuyaValue) + "");
			myBloodParams.put("MY_PULSE", Integer.parseInt(maiboValue) + "");
			// The time sent is the clock at upload, not the time shown in timeTv.
			myBloodParams.put( "MEASURE_TIME", AbDateUtil.getCurrentDate("HH:mm"));
			AbHttpUtil.getInstance(context).post(context,"https://www.service.example/app/front/measureBloodPressure/measureBloodPressure",myBloodParams,new AbStringHttpResponseListener() {
							@Override
							public void onStart() {
							}
							@Override
							public void onFinish() {

							}
							@Override
							public void onFailure(int statusCode, String content,Throwable error) {
								// The failure body text is shown as the message.
								AbToastUtil.showToast(context, content);
							}
							@Override
							public void onSuccess(int statusCode, String content) {
								 // Only status 200 is forwarded; other success statuses are
								 // dropped without feedback.
								 if (statusCode == 200) {
									 Message myMsg = new Message();
									 myMsg.what = 4000;
									 myMsg.obj = content;
									 myHandler.sendMessage(myMsg);
								 }
							}
		});
		}
	}
	
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				result=true;
				Log.e("a", "来了广播1");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				result=false;
				Log.e("a", "来了广播2");
				AbConstant.shiFouPei=2;
				AbConstant.isPeiDui=false;
				// The waiting dialog is removed only while the flag set in onResume is 1.
				if (AbConstant.isRemovePressDialog==1) {
					AbDialogUtil.removeDialog(getActivity());
				}
				try {
					// Pauses the receiving thread for one second before rebinding, so a dropped
					// link triggers a new connection attempt.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Intent gattServiceIntent = new Intent(context, BluetoothLeService.class);
				getActivity().bindService(gattServiceIntent,  BaseApplication.mServiceConnection, getActivity().BIND_AUTO_CREATE);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui=true;
				AbConstant.shiFouPei=3;
				// Marks the device paired with shiFouPei 3, then enables notifications so
				// measurement data broadcasts start arriving.
				displayGattServices( BaseApplication.getmBluetoothLeService().getSupportedGattServices());
				Log.e("a", "来了广播3");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				Log.e("a", "来了广播4");
				String characteristicResultStr = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA").toString();
				// Data arrives as "systolic diastolic pulse"
				String[] value = characteristicResultStr.split(" ");
				// Only the first two fields are parsed; e.g. "120 80 72" gives 120 and 80, and the
				// pulse "72" is shown as text.
				int ssy=Integer.parseInt(value[0]);
				int szy=Integer.parseInt(value[1]);
				// The waiting dialog is removed whether or not the values pass the check below.
				AbDialogUtil.removeDialog(getActivity());
				// A negative systolic or diastolic value is not shown; a toast reports a bad
				// reading.
				if ((ssy>=0)&&(szy>=0)) {
				     shouYaTv.setText(value[0]);
				     shuYaTv.setText(value[1]);
				     maiBoTv.setText(value[2]);
				     System.out.println("返回数据characteristicResultStr==>"+characteristicResultStr);
				}else{
					AbToastUtil.showToast(context, "血压值上传有误！");
				}
			}else if ("com.example.bluetooth.le.ACTION_RSSI".equals(action)) {
				Log.e("a", "来了广播5");
			}
		}
	};
	
	
	/**
	 * The same six actions as on the start screen; this receiver handles all but ACTION_DATA_RSSI.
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
		// Unregisters from context, the same object it was registered with in onResume.
		context.unregisterReceiver(mGattUpdateReceiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// Enables notifications on the device characteristic that delivers the measurement data
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// With no service list, nothing is enabled.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				// The string form of the UUID is lowercase, so the literal has to be lowercase to
				// match.
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(gattCharacteristic.getUuid().toString())) {
					BaseApplication.getmBluetoothLeService().setCharacteristicNotification(gattCharacteristic,true);
				} 
			}
		}
	}
}
