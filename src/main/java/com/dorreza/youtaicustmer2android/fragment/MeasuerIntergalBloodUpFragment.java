/*
 * Drives an on-the-hour blood pressure measurement screen, taking readings from a Bluetooth LE
 * monitor and posting them to a server. A broadcast receiver, registered in onResume and removed
 * in onPause, reacts to connection, service-discovery and data broadcasts. On service discovery it
 * enables notifications on one characteristic. Incoming data fills the systolic and diastolic
 * labels, and the upload button posts those values. Replies from the measurement and pairing posts
 * both go through intergalHandler, which tells them apart by message code and shows toasts or a
 * failure dialog.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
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
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量整点血压
 */
public class MeasuerIntergalBloodUpFragment extends BaseFragment {
	
	@ViewInject(R.id.btn_psotbloodvalue_intergal)
	private Button postValueBtn;
	
	/**
	 * Systolic value as text; written by the data broadcast and read back by postBloodValue, so it
	 * is the only place the reading is kept.
	 */
	@ViewInject(R.id.tv_shousuoyavalue_intergal)
	private TextView shouYaTv;
	
	/**
	 * Diastolic value, filled and read the same way as shouYaTv.
	 */
	@ViewInject(R.id.tv_shuzhanyavalue_intergal)
	private TextView shuYaTv;
	
	@ViewInject(R.id.tv_measuretime_intergal)
	private TextView timeTv;
	
	/**
	 * Held in a field so the close icon's listener can dismiss it; each showDialog call replaces
	 * it.
	 */
	private AlertDialog dialog;
	
	/**
	 * 蓝牙广播Action
	 */
	private final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	private final static String ACTION_RSSI = "com.example.bluetooth.le.ACTION_RSSI";
	private final static String ACTION_DATA_RSSI = "com.example.bluetooth.le.ACTION_DATA_RSSI";
	/**
	 * 蓝牙服务
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * 是否已经绑定到服务
	 */
	private boolean isBindService;
	/**
	 * Connection flag: set from connect()'s return, then true on a connected broadcast and false
	 * on a disconnected one.
	 */
	private boolean result;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.fragment_measureintergalbloodup, null);
		// Fills the @ViewInject fields and binds @OnClick, so it must run before initData touches
		// timeTv or the text views.
		ViewUtils.inject(this, view);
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
		// The progress dialog stays up until a reading arrives or a disconnect removes it.
		AbDialogUtil.showProgressDialog(getActivity(), 0, "等待数据上传...");
		BaseApplication.getTime().setToNow();
		// Zero-pads both parts, e.g. hour 9, minute 5 shows "09:05".
		timeTv.setText(String.format("%02d", BaseApplication.getTime().hour)+":"+String.format("%02d", BaseApplication.getTime().minute));
		AbConstant.isLoadData = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// From API 33 a runtime receiver must declare its export state; not exported limits it to
		// broadcasts from this app or the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(mGattUpdateReceiver,makeGattUpdateIntentFilter());
		}
		// Set to 1 so the disconnect branch of the receiver removes the progress dialog.
		AbConstant.isRemovePressDialog =1;
	};
	
	@OnClick({R.id.btn_psotbloodvalue_intergal})
	public void onClick(View v){
		switch(v.getId()){
			case R.id.btn_psotbloodvalue_intergal:
				
				postBloodValue();
				
				break;
		}
	}
	
	/*******************************  弹出Dialog ************************************/
	
	public void showDialog() {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_view, null);
		ImageView guanbiImg = view.findViewById(R.id.img_guanbi_dialog);
		TextView tipsTv = view.findViewById(R.id.tv_content_dialog);
		tipsTv.setText("血压上传失败,请重新测量血压后上传");
		guanbiImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setView(view);
		dialog.show();
	}
	
	/*******************************  血压相关 ************************************/
	
	/**
	 * 发送血压计Code至服务器
	 */
	public void postTonometerCode(){
		// Pairing needs a logged-in customer and a paired device name; without a customer the
		// login screen is opened instead.
		if(BaseApplication.getCustmer()==null){
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		}else if(AbStrUtil.isEmpty(BaseApplication.getSheBeiName())){
			AbToastUtil.showToast(context, "请先配对好设备");
		}else{
			// Stores the address so onServiceConnected can later connect to the same device
			// through getDeviceAdreess.
			UserDao.getInstance(context).saveDeviceAdreess(BaseApplication.getDeviceAddress());
			
			AbRequestParams params=new AbRequestParams();
			params.put("patient.id", BaseApplication.getCustmer().getId()+"");
			params.put("tonometerCode", BaseApplication.getSheBeiName());
			AbHttpUtil httpUtil=AbHttpUtil.getInstance(context);
			httpUtil.post(context, "https://health-server.example/app/front/bloodPressure/tonometerPair",params, new AbStringHttpResponseListener() {
				@Override
				public void onStart() {
					
				}
				@Override
				public void onFinish() {
					
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					AbToastUtil.showToast(MeasuerIntergalBloodUpFragment.this.context, content);
				}
				@Override
				public void onSuccess(int statusCode, String content) {
				// Only status 200 reaches the handler; other success statuses are dropped without
				// feedback.
				if(statusCode==200){
					Message tonometerMsg=new Message();
					// Code 40001 marks a pairing reply, so the handler does not mistake it for a
					// measurement reply (4000).
					tonometerMsg.what=40001;
					tonometerMsg.obj=content;
					intergalHandler.sendMessage(tonometerMsg);
				}
				}
			});
		}
	}
	
	/**
	 * 发送测量的血压到服务器
	 */
	public void postBloodValue(){
		
		if(BaseApplication.getCustmer()==null){
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		}else{
			String shouYaValue=shouYaTv.getText().toString();
			String shuYaValue=shuYaTv.getText().toString();
			// Empty labels mean no reading has arrived yet, so nothing is posted.
			if(AbStrUtil.isEmpty(shouYaValue)||AbStrUtil.isEmpty(shuYaValue)){
				AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
			}else{
				int ssy=Integer.parseInt(shouYaValue);
				int szy=Integer.parseInt(shuYaValue);
				// A zero on either side is treated as no reading, with the same message as empty
				// text.
				if(ssy==0||szy==0){
					AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
				}else{
					AbRequestParams params=new AbRequestParams();
					params.put("patient.id", BaseApplication.getCustmer().getId()+"");
					params.put("MEASURE_TYPE", "WHOLEPOINT");
					params.put("BLOOD_PRESSURE_SYSTOLIC", shouYaValue);
					params.put("BLOOD_PRESSURE_DIASTOLIC", shuYaValue);
					// The time comes from the shared time object set in initData and is sent
					// unpadded, e.g. hour 9, minute 5 gives "9:5", while the label shows "09:05".
					params.put("MEASURE_TIME", BaseApplication.getTime().hour+":"+BaseApplication.getTime().minute);
					AbHttpUtil httpUtil=AbHttpUtil.getInstance(context);
					httpUtil.post(context, "https://health-server.example/app/front/measureBloodPressure/measureBloodPressure",params, new AbStringHttpResponseListener() {
						@Override
						public void onStart() {
						}
						@Override
						public void onFinish() {
						}
						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							AbToastUtil.showToast(MeasuerIntergalBloodUpFragment.this.context, content);
						}
						@Override
						public void onSuccess(int statusCode, String content) {
						if(statusCode==200){
							Message intergalMsg=new Message();
							intergalMsg.what=4000;
							intergalMsg.obj=content;
							intergalHandler.sendMessage(intergalMsg);
						}
						}
					});
				}
			}	
		}
	}
	
	
	/*******************************  Handler ************************************/
	
	Handler intergalHandler=new Handler(){
		// Runs the server replies on the handler's thread, since the HTTP callbacks only forward
		// the body here; the 4000 and 40001 branches read the same "code" field but map it to
		// different messages.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4000:
				String content=msg.obj.toString();
				try {
					JSONObject object = new JSONObject(content);
					// The code arrives as a JSON string and is parsed to an int; a body that is
					// not JSON or has no "code" falls to the catch and asks for a re-upload.
					int code = Integer.parseInt(object.getString("code"));
					// A system error or code 4051 also opens the failure dialog; 4052 only shows a
					// toast; a code outside these four does nothing.
					if (code == NetConfig.POST_ERRO) {
						AbToastUtil.showToast(context, "系统异常");
						showDialog();
					} else if (code == 4051) {
						AbToastUtil.showToast(context, "请重新登陆");
						showDialog();
					} else if (code == 4052) {
						AbToastUtil.showToast(context, "请一个小时后再测量");
					} else if (code == NetConfig.POST_OK) {
						AbToastUtil.showToast(context, "数据上传成功");
						// A successful upload records in application state that the device is
						// bound.
						BaseApplication.setSheBeiBinder(true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "请重新上传数据");
				}
				break;
			case 40001:
				String contentTwo=msg.obj.toString();
				try {
					JSONObject object = new JSONObject(contentTwo);
					int code = Integer.parseInt(object.getString("code"));
					// Pairing replies only toast; none of them opens the failure dialog.
					if (code == NetConfig.POST_ERRO) {
						AbToastUtil.showToast(context, "系统异常");
					} else if (code == 4051) {
						AbToastUtil.showToast(context, "重新登录(id为空)");
					} else if (code == 4052) {
						AbToastUtil.showToast(context, "配对失败");
					} else if (code == 4053) {
						AbToastUtil.showToast(context, "一个血压计只能配对一个患者");
					} else if (code == 4054) {
						AbToastUtil.showToast(context, "您已经配对过血压计了，不能改变");
					} else if (code == 4055) {
						AbToastUtil.showToast(context, "请先注册");
					} else if (code == NetConfig.POST_OK) {
						AbToastUtil.showToast(context, "配对成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "请重新配对");
				}
				break;
			}
		}
	};

	/*******************************  BlueTooth ************************************/
	
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Subscribes to every action the service may send; the strings must match the service's
		// broadcasts exactly or no intent is delivered.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED);
		intentFilter.addAction(ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(ACTION_DATA_AVAILABLE);
		intentFilter.addAction(ACTION_RSSI);
		intentFilter.addAction(ACTION_DATA_RSSI);
		return intentFilter;
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			// The binder is the service's LocalBinder, which gives direct access to the service
			// object.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			Log.e("a", "初始化蓝牙服务");
			// If the Bluetooth stack cannot be set up, the hosting activity is closed.
			if (!mBluetoothLeService.initialize()) {
				Log.e("a", "无法初始化蓝牙");
				getActivity().finish();
			}
			try {
				// Connects to the address saved by postTonometerCode; on a reflection exception
				// the trace is printed and result is left unchanged.
				result = mBluetoothLeService.connect(UserDao
						.getInstance(context).getDeviceAdreess());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Disconnects before clearing the reference so the device link is not left open.
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	};

	// 广播接收器，负责接收BluetoothLeService类发送的数据
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (ACTION_GATT_CONNECTED.equals(action)) {
				result = true;
				Log.e("a", "来了广播1");
			} else if (ACTION_GATT_DISCONNECTED.equals(action)) {
				// On disconnect the shared pairing flags are reset to 2 and false, and the
				// progress dialog is removed only when this screen has set isRemovePressDialog to
				// 1.
				result = false;
				AbConstant.shiFouPei = 2;
				AbConstant.isPeiDui=false;
				if (AbConstant.isRemovePressDialog == 1) {
					AbDialogUtil.removeDialog(getActivity());
				}
				try {
					// Waits one second before rebinding; the rebind uses the application's service
					// connection, not this fragment's.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent gattServiceIntent = new Intent(context,
						BluetoothLeService.class);
				getActivity().bindService(gattServiceIntent,
						BaseApplication.mServiceConnection, Context.BIND_AUTO_CREATE);
			} else if (ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// 处理发现的GATT服务命令
				BaseApplication.monitorConnected = true;
				// Service discovery marks the monitor as connected and paired (3) in shared state
				// before enabling notifications.
				AbConstant.isPeiDui=true;
				AbConstant.shiFouPei = 3;
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());
				Log.e("a", "来了广播3");
			} else if (ACTION_DATA_AVAILABLE.equals(action)) {
				Log.e("a", "来了广播4");
				String characteristicResultStr = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")
						.toString();
				// The payload is two space-separated numbers, e.g. "120 80" gives systolic 120 and
				// diastolic 80.
				String[] value = characteristicResultStr.split(" ");
				int ssy = Integer.parseInt(value[0]);
				int szy = Integer.parseInt(value[1]);
				// The progress dialog is removed for every reading, valid or not.
				AbDialogUtil.removeDialog(getActivity());
				// A negative value on either side leaves the labels unchanged and only shows an
				// error toast.
				if (ssy >= 0 && szy >= 0) {
					shouYaTv.setText(value[0]);
					shuYaTv.setText(value[1]);
					System.out.println("返回数据characteristicResultStr==>"+characteristicResultStr);
				}else{
					AbToastUtil.showToast(context, "血压值上传有误！");
				}
			} else if (ACTION_RSSI.equals(action)) {
				Log.e("a", "来了广播5");
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the receiver is only active while the
		// fragment is resumed.
		context.unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*******************************  BlueTooth连接用的 ************************************/
	
	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null list leaves notifications unchanged.
		if (gattServices != null) {
			for (BluetoothGattService gattService : gattServices) {
				List<BluetoothGattCharacteristic> characteristics = gattService
						.getCharacteristics();
				for (BluetoothGattCharacteristic characteristic : characteristics) {
					// Characteristic UUIDs to watch, compared with the lower-case string form
					// returned by getUuid().toString().
					String[] arr = new String[] {"8ac32d3f-5cb9-4d44-bec2-ee689169f626" };
					String uuid = characteristic.getUuid()
							.toString();
					for (String s : arr) {
						if (s.equals(uuid)) {
							// Uses the application-held service rather than mBluetoothLeService,
							// so it works even if this fragment's binding never connected.
							BaseApplication.getmBluetoothLeService()
									.setCharacteristicNotification(
											characteristic, true);
						}
					}
				}
			}
		}
	}
}
