/*
 * Shows a blood-pressure reading that arrives by Bluetooth LE broadcast and uploads it to the
 * server when the user presses the submit button. initData shows a progress dialog and stamps the
 * current time. The GATT receiver, registered in onResume, clears that dialog when a reading
 * arrives or when the link drops with AbConstant.isRemovePressDialog set to 1. It also writes the
 * systolic and diastolic values into the text views that postBloodValue later reads. HTTP
 * callbacks do not touch the views themselves: they post the response body to ringhtHandler,
 * tagged 4000 for a reading upload or 40001 for a monitor pairing, and the handler parses the JSON
 * "code" and shows the matching toast or dialog. On a disconnect the receiver also clears the
 * shared pairing flags and rebinds BluetoothLeService.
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
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasuerRightBloodUpFragment extends BaseFragment {

	// 获取时间文本
	@ViewInject(R.id.tv_measuretime_right)
	private TextView timeTv;
	// 收缩压文本
	@ViewInject(R.id.tv_shousuoya_value_right)
	private TextView shouYaTv;
	// 舒张压文本
	@ViewInject(R.id.tv_shuzhanya_value_right)
	private TextView shuYaTv;
	// 提交按钮
	@ViewInject(R.id.btn_postblood_right)
	private Button psotValueBtn;

	// 蓝牙服务是否连接
	private boolean result;

	private BluetoothLeService mBluetoothLeService;

	// 测量状态的弹出框
	private AlertDialog dialog;
	
	private boolean isBindService;

	// Set when the extra "hand" is "LEFT": the left hand is measured with these screens
	private boolean isLeft;

	/*
	 * 上传血压值后返回的类
	 */
	Handler ringhtHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what values are the tags set in the HTTP success callbacks: 4000 for the reading
			// upload and 40001 for the pairing request.
			switch (msg.what) {
			case 4000:
				String content = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// The "code" field is read as a string and then parsed, so {"code":"4051"}
					// gives 4051.
					int code = Integer.parseInt(jsonObject.getString("code"));
					if (code == NetConfig.POST_ERRO) {
						AbToastUtil.showToast(context, "系统异常");
						// Both the system-error code and 4051 show a toast and then the failure
						// dialog asking the user to measure again.
						showDialog();
					} else if (code == 4051) {
						AbToastUtil.showToast(context, "请重新登陆");
						showDialog();
					} else if (code == NetConfig.POST_OK) {
						AbToastUtil.showToast(context, "数据上传成功");
						// Only a successful upload marks the device as bound in BaseApplication.
						BaseApplication.setSheBeiBinder(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AbToastUtil.showToast(context, "请重新上传数据");
				}
				break;
			case 40001:
				// 返回值绑定
				String contentTwo = msg.obj.toString();
				try {
					JSONObject jsonObject = new JSONObject(contentTwo);
					// Each pairing result code from 4051 to 4055 has its own toast. Any code that
					// matches none of the branches shows nothing.
					int code = Integer.parseInt(jsonObject.getString("code"));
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
					AbToastUtil.showToast(context, "请重新配对设备");
				}
			default:
				break;
			}
		}
	};

	/*
	 * 返回蓝牙服务关播
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// result is only written here and in the disconnect branch.
				result = true;
				Log.e("a", "来了广播1");
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				result = false;
				Log.e("a", "来了广播2");
				AbConstant.shiFouPei = 2;
				AbConstant.isPeiDui = false;
				// isRemovePressDialog is set to 1 in onResume, so the progress dialog is dismissed
				// on disconnect once the fragment has been resumed.
				if (AbConstant.isRemovePressDialog == 1) {
					AbDialogUtil.removeDialog(getActivity());
				}
				// Pauses 1000 ms before rebinding the service with BIND_AUTO_CREATE, the same
				// order the start screen uses.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				Intent gattServiceIntent = new Intent(context,
						BluetoothLeService.class);
				getActivity().bindService(gattServiceIntent,
						BaseApplication.mServiceConnection,
						Context.BIND_AUTO_CREATE);
			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				BaseApplication.monitorConnected = true;
				AbConstant.isPeiDui = true;
				AbConstant.shiFouPei = 3;
				// Subscribes to the matching characteristic so readings can arrive as
				// ACTION_DATA_AVAILABLE.
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());
				Log.e("a", "来了广播3");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				Log.e("a", "来了广播4");
				final String characteristicResultStr = intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA")
						.toString();
				// EXTRA_DATA holds the two values separated by a space. For example "120 80" gives
				// ssy 120 and szy 80.
				String[] value = characteristicResultStr.split(" ");
				int ssy = Integer.parseInt(value[0]);
				int szy = Integer.parseInt(value[1]);
				// The progress dialog is dismissed before the check, so it closes even when the
				// values are rejected.
				AbDialogUtil.removeDialog(getActivity());
				// Non-negative values fill the two text views that postBloodValue reads. A
				// negative one only shows a toast and leaves the old text in place.
				if (ssy >= 0 && szy >= 0) {
					shouYaTv.setText(value[0]);
					shuYaTv.setText(value[1]);
					System.out.println("返回数据characteristicResultStr==>"
							+ characteristicResultStr);
				} else {
					AbToastUtil.showToast(context, "血压值上传有误！");
				}
			} else if ("com.example.bluetooth.le.ACTION_RSSI".equals(action)) {
				Log.e("a", "来了广播5");
			}
		}
	};

	/*
	 * 初始化控件
	 */
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.fragment_measurerightbloodup, null);
		ViewUtils.inject(MeasuerRightBloodUpFragment.this, view);
		return view;
	}

	/*
	 * 内容数据加载
	 */
	@Override
	protected void initData() {
		// 标题
		isLeft = "LEFT".equals(getActivity().getIntent().getStringExtra("hand"));
		setActionBarDefault(isLeft ? "测量左手血压" : "测量右手血压", new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 增加内容布局
		setContentShown(true);
		// 设置数据加载
		AbDialogUtil.showProgressDialog(getActivity(), 0, "等待数据上传...");
		// 设置当前时间
		BaseApplication.getTime().setToNow();
		// The hour and minute are zero-padded, so hour 9 and minute 5 are shown as "09:05".
		timeTv.setText(new StringBuilder()
				.append(String.format("%02d", BaseApplication.getTime().hour))
				.append(":")
				.append(String.format("%02d", BaseApplication.getTime().minute))
				.toString());
		AbConstant.isLoadData = false;
	}

	/*
	 * 初始化操作之后
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerGattReceiver(context);
		// Allows the disconnect branch to dismiss the progress dialog from now on.
		AbConstant.isRemovePressDialog = 1;
	}

	private void registerGattReceiver(Context ctx) {
		// Context.RECEIVER_NOT_EXPORTED only exists from API 33, so older devices use the
		// two-argument overload.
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
	@OnClick({ R.id.btn_postblood_right })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_postblood_right:
			postBloodValue();
			break;
		}
	}

	/** 血压上传失败弹窗 **/
	public void showDialog() {
		// Each call builds a new dialog and overwrites the field. The close icon dismisses
		// whichever dialog was built last.
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_view, null);
		ImageView guanbiImg = view
				.findViewById(R.id.img_guanbi_dialog);
		TextView contentTv = view
				.findViewById(R.id.tv_content_dialog);
		contentTv.setText("血压上传失败,请重新测量血压后上传");
		guanbiImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setView(view);
		dialog.show();
	}

	/*
	 * 用户配对血压计
	 */
	public void postTonometerCode() {
		// Checks the logged-in user first, then that a device name is stored, and only then sends
		// the pairing request.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			if (AbStrUtil.isEmpty(BaseApplication.getSheBeiName())) {
				AbToastUtil.showToast(context, "请先配对好设备");
			} else {
				// The device address is saved locally before the request is sent, whatever the
				// server answers.
				UserDao.getInstance(context).saveDeviceAdreess(
						BaseApplication.getDeviceAddress());
				AbRequestParams tonometerParams = new AbRequestParams();
				tonometerParams.put("patient.id", ""
						+ BaseApplication.getCustmer().getId());
				tonometerParams.put("tonometerCode",
						BaseApplication.getSheBeiName());
				AbHttpUtil.getInstance(context).post(context,
						"https://www.health-service.example/app/front/bloodPressure/tonometerPair",
						tonometerParams,
						new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(context, content);
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								// Only HTTP 200 is passed on to the handler. Other statuses that
								// reach onSuccess are ignored.
								if (statusCode == 200) {
									Message tonometerMsg = new Message();
									tonometerMsg.what = 40001;
									tonometerMsg.obj = content;
									ringhtHandler.sendMessage(tonometerMsg);
								}
							}
						});
			}
		}
	}

	/*
	 * 用户上传血压值
	 */
	public void postBloodValue() {
		// The values to upload are taken from the text views that the DATA_AVAILABLE broadcast
		// filled in.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			String shouYaValue = shouYaTv.getText().toString();
			String shuYaValue = shuYaTv.getText().toString();

			if (AbStrUtil.isEmpty(shouYaValue)
					|| AbStrUtil.isEmpty(shuYaValue)) {
				AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
			} else {
				int ssy = Integer.parseInt(shouYaValue);
				int szy = Integer.parseInt(shuYaValue);
				// A value of "0" counts as no reading. For example "120" and "0" shows the toast
				// and sends nothing.
				if (ssy == 0 || szy == 0) {
					AbToastUtil.showToast(context, "没有可供上传的血压值，请测量后再上传");
				} else {
					// 向服务器上传数据
					AbRequestParams bloodParams = new AbRequestParams();
					bloodParams.put("patient.id",
							"" + BaseApplication.getCustmer().getId());
					// The same screens serve both hands, so the hand comes from the "hand" intent
					// extra read in initData.
					bloodParams.put("MEASURE_TYPE", isLeft ? "LEFT" : "RIGHT");
					bloodParams.put("BLOOD_PRESSURE_SYSTOLIC", shouYaValue);
					bloodParams.put("BLOOD_PRESSURE_DIASTOLIC", shuYaValue);
					// One is added to month before zero-padding, so month 0 with monthDay 5 gives
					// "-01-05" after the year.
					bloodParams.put(
							"MEASURE_TIME",
							new StringBuilder()
									.append(BaseApplication.getTime().year)
									.append("-")
									.append(String.format("%02d", BaseApplication
											.getTime().month + 1))
									.append("-")
									.append(String.format("%02d", BaseApplication
											.getTime().monthDay)).toString());
					AbHttpUtil.getInstance(context).post(
							context,
							"https://www.health-service.example/app/front/measureBloodPressure/measureBloodPressure",
							bloodParams,
							new AbStringHttpResponseListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinish() {
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									AbToastUtil.showToast(context, content);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// The response body goes through ringhtHandler with what =
									// 4000 so that the toasts and dialog are handled by the
									// handler.
									if (statusCode == 200) {
										Message bloodMsg = new Message();
										bloodMsg.what = 4000;
										bloodMsg.obj = content;
										ringhtHandler.sendMessage(bloodMsg);
									}
								}
							});
				}
			}
		}
	}

	/**
	 * The same six actions as the start screen. This receiver handles five of them and ignores
	 * ACTION_DATA_RSSI.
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
		// Unregisters from the same context field that onResume registered with.
		context.unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626".equals(gattCharacteristic
						.getUuid().toString())) {
					BaseApplication.getmBluetoothLeService()
							.setCharacteristicNotification(gattCharacteristic,
									true);
				}
			}
		}
	}
}
