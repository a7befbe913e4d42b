/*
 * Drives the blood-pressure measuring screen: it fetches the user's latest left-hand, right-hand
 * and highest readings and the meter name bound on the backend over HTTP, then hands each response
 * to measureBloodHandler to fill the views. Pairing starts from the device icon and runs in this
 * order: a confirmation dialog, a 30-second BLE scan feeding a name-deduplicated list, a picker, a
 * name check against the backend name, then binding BluetoothLeService. GATT broadcasts received
 * between onResume and onPause repaint the pairing indicators and turn on notifications for the
 * measurement characteristic. Pairing progress is shared through AbConstant.shiFouPei and
 * AbConstant.isPeiDui, which onResume reads back to rebind the service or restore the indicators.
 */
package com.dorreza.youtaicustmer2android.fragment;

import ab.fragment.AbAlertDialogFragment;
import ab.http.AbHttpUtil;
import ab.http.AbRequestParams;
import ab.http.AbStringHttpResponseListener;
import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbDialogUtil;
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
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.activity.HelpActivity;
import com.dorreza.youtaicustmer2android.activity.LoginActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureLeftBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureMyBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MeasureRightBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyHistoryBloodActivity;
import com.dorreza.youtaicustmer2android.activity.MyIntergalBloodActivity;
import com.dorreza.youtaicustmer2android.activity.SheBeiPeiDuiActivity;
import com.dorreza.youtaicustmer2android.api.NetConfig;
import com.dorreza.youtaicustmer2android.application.BaseApplication;
import com.dorreza.youtaicustmer2android.bean.MeasureBlood;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.global.AbConstant;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;
import com.dorreza.youtaicustmer2android.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 测量血压fragment
 */
public class MeasuerBloodFragment extends BaseFragment implements
		View.OnClickListener

{

	@ViewInject(R.id.img_hongcha_measureblood)
	// 配对状态红叉 符号
	private ImageView hongChaImg;

	@ViewInject(R.id.img_xueyaji_measureblood)
	// 配对状态血压计图片
	private ImageView xueYaJiImg;

	@ViewInject(R.id.tv_xueyaji_measureblood)
	// 配对状态血压计文字
	private TextView xueYaJiTv;

	@ViewInject(R.id.img_sbpd_shebeipeiduif)
	// 配对状态设备图片
	private ImageView sbpdImg;

	@ViewInject(R.id.tv_peiduistate_peidui)
	// 配对状态未配对
	private TextView peiStateTv;

	@ViewInject(R.id.tv_peiduistatetwo_peidui)
	// 配对状态第二行（仅在提示未配对时显示）
	private TextView peiStateTwoTv;

	@ViewInject(R.id.img_xian_measureblood)
	// 配对状态 电话线图片
	private ImageView xianImg;

	@ViewInject(R.id.tv_zou_shuzhanya_measureblood)
	// 左 舒张压
	private TextView zuoShuYaTv;

	@ViewInject(R.id.tv_zou_shousuoya_measureblood)
	// 左 收缩压
	private TextView zouShouYaTv;

	@ViewInject(R.id.tv_zou_measuredata_measureblood)
	// 左 测量时间、
	private TextView zuoMeaDataTv;

	@ViewInject(R.id.tv_you_shuzhanya_measureblood)
	// 右 舒张压
	private TextView youShuYaTv;

	@ViewInject(R.id.tv_you_shousuoya_measureblood)
	// 右 收缩压
	private TextView youShouYaTv;

	@ViewInject(R.id.tv_you_measuredata_measureblood)
	// 右 测量时间
	private TextView youMeaDataYaTv;

	@ViewInject(R.id.tv_zuigao_shuzhanya_measureblood)
	// 整点压 舒张压
	private TextView gaoShuYaTv;

	@ViewInject(R.id.tv_zuigao_shousuoya_measureblood)
	// 整点压 收缩压
	private TextView gaoShouYaTv;

	@ViewInject(R.id.tv_zuigao_measuredata_measureblood)
	// 整点压 测量时间
	private TextView gaoMeaDataTv;

	@ViewInject(R.id.tv_intergal_measuredata_measureblood)
	// 整点压 测量时间
	private TextView interMeaDataTv;

	/**
	 * Device last chosen in the picker; its address and name are copied into mDeviceAddress and
	 * mDeviceName.
	 */
	private BluetoothDevice connDevice;

	private View shebeipeidui;
	private Button leftHandleMesBtn;
	private Button rightHandleMesBtn;
	private Button intergalMesBtn;
	private Button intergalClickBtn;
	private Button historyClickBtn;
	private TextView help;
	/**
	 * Stays false until onResume first rebinds for state 1; after that, each such rebind
	 * disconnects and unbinds the old connection first.
	 */
	private boolean isTwoPeiDui = false;
	/**
	 * Holds the result of the last bindService call; unbindService is only called while this is
	 * true, and it is reset to false right after.
	 */
	private boolean isBindService = false;
	/**
	 * Starts true and turns false once any reading with a non-zero systolic value is loaded; while
	 * true, choosing a device does not persist its address through UserDao.
	 */
	private boolean isFirstPeiDui = true;
	/**
	 * Set to 2002 when the pairing activity is opened for a result; onActivityResult does nothing
	 * with it.
	 */
	private int requestCode;
	/**
	 * These three flags must all be true before tapping meaMyBloodView opens the combined screen;
	 * otherwise showDialog explains what is missing.
	 */
	private boolean isleftHasData = false;
	private boolean isringhtHasData = false;
	private boolean iszuiGaoHasData = false;
	private boolean isClickPeiDui = true;
	/**
	 * Replaced on every readings response that parses as a list.
	 */
	private List<MeasureBlood> measureBloodList;
	private List<BluetoothGattService> supportedGattServices;

	@ViewInject(R.id.layout_measuremyblood_peidui)
	private View meaMyBloodView;

	/**
	 * Backing list of arrayAdapter, shared by the scan callback and the picker's item clicks;
	 * cleared when pairing starts and in onPause.
	 */
	private List<BluetoothDevice> scanDeviceList;
	private ArrayAdapter<BluetoothDevice> arrayAdapter;
	private boolean mScanning;
	private boolean result;
	private String blueDeviceAdreess;
	/**
	 * Reminder dialog from showDialog, kept in a field so its close icon can dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Device picker; dismissed once a device with an adaptable name is chosen.
	 */
	private AlertDialog sheBeiDialog;
	private String mDeviceName;
	private String mDeviceAddress;
	private ProgressDialog progressDialog;

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated with no parent and returned as the fragment's root view.
		View view = inflater.inflate(R.layout.fragment_measureblood, null);
		// Must run before meaMyBloodView is used below, because that field is only filled by
		// injection.
		ViewUtils.inject(this, view);
		// This list is replaced in initData, and the adapter is built over the replacement.
		scanDeviceList = new ArrayList<BluetoothDevice>(); // 扫描的设备集合

		// 点击事件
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

		// All clickable views route to this fragment's onClick, which dispatches on the view id.
		help.setOnClickListener(this);
		shebeipeidui.setOnClickListener(this);
		leftHandleMesBtn.setOnClickListener(this);
		rightHandleMesBtn.setOnClickListener(this);
		intergalMesBtn.setOnClickListener(this);
		intergalClickBtn.setOnClickListener(this);
		historyClickBtn.setOnClickListener(this);
		meaMyBloodView.setOnClickListener(this);

		return view;
	}

	/**
	 * 改变血压计的状态Handler
	 */
	Handler measureBloodHandler = new Handler() {
		// Message 4000 carries the readings body from getMeasureValue and 40001 the bound-meter
		// body from getSheBeiNameFromHouTai; both are sent only for HTTP status 200.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取测量数据
			case 4000:
				// 关闭进度条
				AbDialogUtil.removeDialog(context);
				String measureBloodContent = msg.obj.toString();
				try {
					// Gson expects a JSON array; an object body such as an error payload throws,
					// and the catch below reads it as a code object instead.
					measureBloodList = BaseApplication.getGson().fromJson(
							measureBloodContent,
							new TypeToken<List<MeasureBlood>>() {
							}.getType());

					// 传输测量值
					if (measureBloodList.size() > 0) {
						// 封装测量值
						for (MeasureBlood measureBloodBean : measureBloodList) {
							// Records are matched by their measureType text (left-hand,
							// right-hand, highest); a systolic value of 0 counts as no data and
							// the record is skipped. If two records share a type, the later one
							// wins.
							if ("左手血压".equals(measureBloodBean.getMeasureType()) && measureBloodBean.getSystolicPressure()!= 0) {
								zouShouYaTv.setText(""
										+ measureBloodBean
												.getSystolicPressure());
								zuoShuYaTv.setText(""
										+ measureBloodBean
												.getDiastolicPressure());
								zuoMeaDataTv.setText(measureBloodBean
										.getMeasureTime());
								leftHandleMesBtn.setText("重新测量");

								// Any valid reading marks the user as not new and the device
								// binder as set, and lets later device choices persist the
								// address.
								isFirstPeiDui = false;
								AbConstant.isNewUser = false;
								BaseApplication.setSheBeiBinder(true);
								isleftHasData = true;

							}
							if ("右手血压".equals(measureBloodBean.getMeasureType()) && measureBloodBean.getSystolicPressure()!= 0) {
								youShouYaTv.setText(""
										+ measureBloodBean
												.getSystolicPressure());
								youShuYaTv.setText(""
										+ measureBloodBean
												.getDiastolicPressure());
								youMeaDataYaTv.setText(measureBloodBean
										.getMeasureTime());
								rightHandleMesBtn.setText("重新测量");

								isFirstPeiDui = false;
								AbConstant.isNewUser = false;
								BaseApplication.setSheBeiBinder(true);
								isringhtHasData = true;
							}

							if ("最高血压".equals(measureBloodBean
									.getMeasureType()) && measureBloodBean.getSystolicPressure()!= 0) {
								gaoShouYaTv.setText(""
										+ measureBloodBean
												.getSystolicPressure());
								gaoShuYaTv.setText(""
										+ measureBloodBean
												.getDiastolicPressure());
								gaoMeaDataTv.setText(measureBloodBean
										.getMeasureTime());
								// The highest reading's time fills both the highest card and the
								// hourly-reading card.
								interMeaDataTv.setText(measureBloodBean
										.getMeasureTime());

								isFirstPeiDui = false;
								AbConstant.isNewUser = false;
								BaseApplication.setSheBeiBinder(true);
								intergalMesBtn.setText("重新测量");
								iszuiGaoHasData = true;
							}

						}
						// Set for any non-empty list, even if every record was skipped; from then
						// on onResume stops refetching readings and the device name.
						AbConstant.isLoadData = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Fallback parse as an object: code 4051 toasts "ID is empty", 4052 toasts
					// "log in again", and any other code, including 4050 for no data, stays
					// silent.
					try {
						JSONObject obj = new JSONObject(measureBloodContent);
						if (obj.has("code")) {
							// The code arrives as a string and is parsed to int; a non-numeric
							// value throws into the inner catch, which toasts "data parse error".
							int code = Integer.parseInt(obj.getString("code"));
							// 4050：暂无数据，不提示
							if (code == 4051) {
								if (context != null) {
									AbToastUtil.showToast(context, "ID为空");
								}
							} else if (code == 4052) {
								if (context != null) {
									AbToastUtil.showToast(context, "重新登录");
								}
							}
						}
					} catch (Exception e1) {
						if (context != null) {
							AbToastUtil.showToast(context, "数据解析错误");
							AbDialogUtil.removeDialog(context);
						}
					}
				}
				break;

			case 40001:
				// 获取后台绑定设备的名字
				String contenttwo = msg.obj.toString();
				// A 40001 body carries the backend's bound meter name under "tonometerCode" when
				// its code equals NetConfig.POST_OK.
				try {
					JSONObject objt = new JSONObject(contenttwo);
					if (objt.has("code")) {
						int code = Integer.parseInt(objt.getString("code"));
						if (code == NetConfig.POST_OK) {
							// Only stored when no name is held yet, so a name already in
							// AbConstant is never replaced here.
							if (AbStrUtil.isEmpty(AbConstant
									.getSheBeiNameFromHouTai())) {
								AbConstant.setSheBeiNameFromHouTai(objt
										.getString("tonometerCode"));
							}

						}
					}

				} catch (Exception e) {
					if (context != null) {
						AbToastUtil.showToast(context, "获取绑定设备名字失败");
						AbDialogUtil.removeDialog(context);
					}
				}
				break;

			default:
				break;
			}
		}

	};

	// 设备扫描回调
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		// Scan results are handed to the UI thread because scanDeviceList backs an adapter whose
		// changes must be made on the main thread.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			Utils.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (device != null) {
						if (scanDeviceList != null) {
							// A device is dropped if any listed device with a non-empty name
							// shares its name, or if it is nameless while the list holds a named
							// device. Example: list [A-1]; a nameless device is dropped, another
							// A-1 is dropped, B-2 is added. With an empty list, any device is
							// added, nameless ones included.
							for (BluetoothDevice mDevice : scanDeviceList) {
								// 防止显示同名的设备
								if (mDevice != null && device != null
										&& !AbStrUtil.isEmpty(mDevice.getName())) {
									if (mDevice.getName()
											.equals(device.getName())
											|| TextUtils.isEmpty(device
													.getName())) {
										return;
									}
								}
							}
						}
						// 防止设备为空
						if (device != null) {
							scanDeviceList.add(device);
							// Refreshes the picker while it is open, since the adapter reads the
							// same list.
							arrayAdapter.notifyDataSetChanged();
						}
					}
				}

			});
		}
	};

	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts sent while paused are
	 * missed here; onResume then repaints from shiFouPei instead.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// On connect only the flags change; the indicators are lit later, when services are
			// discovered.
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				BaseApplication.monitorConnected = true;
				Log.e("a", "来了广播1" + "  连接");
				// 广播可以连接蓝牙
				AbConstant.isPeiDui = false;
				AbConstant.shiFouPei = 2;

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// On disconnect: gray line and meter images, red cross shown, "device pairing"
				// prompt with its second line, an apology toast asking to pair again, state 2, and
				// the pairing progress dialog closed.
				BaseApplication.monitorConnected = false;
				// 广播未蓝牙连接
				Log.e("a", "来了广播2" + " 未连接");
				xianImg.setImageResource(R.drawable.xianhui);
				hongChaImg.setVisibility(View.VISIBLE);
				xueYaJiImg.setImageResource(R.drawable.xueyajihui);
				xueYaJiTv.setTextColor(context.getResources().getColor(
						R.color.measureblood_celiangdata));
				sbpdImg.setImageResource(R.drawable.shebeiweipeidui);
				peiStateTv.setText("设备配对");
				peiStateTwoTv.setVisibility(View.VISIBLE);
				AbConstant.isPeiDui = false;
				AbToastUtil.showToast(context, "抱歉!设备连接时出了点小意外请点击  设备配对  重新连接!");
				AbConstant.shiFouPei = 2;
				AbDialogUtil.removeDialog(context);

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Services discovered counts as fully paired: lit images, cross hidden, isPeiDui
				// true, state 3, then notifications are enabled and the progress dialog closed.
				BaseApplication.monitorConnected = true;
				// 广播支持获取服务
				xianImg.setImageResource(R.drawable.xianliang);
				hongChaImg.setVisibility(View.GONE);
				xueYaJiImg.setImageResource(R.drawable.xueyajiliang);
				xueYaJiTv.setTextColor(context.getResources().getColor(
						R.color.measureblood_help));
				sbpdImg.setImageResource(R.drawable.shebeiyipeidui);
				peiStateTv.setText("设备已配对");
				peiStateTwoTv.setVisibility(View.GONE);
				AbConstant.isPeiDui = true;
				AbConstant.shiFouPei = 3;
				// The service list comes from the service instance held by BaseApplication.
				displayGattServices(BaseApplication.getmBluetoothLeService()
						.getSupportedGattServices());
				AbDialogUtil.removeDialog(context);
				Log.e("a", "来了广播3");
			}
		}
	};

	@Override
	protected void initData() {
		// 初始化 actionBar
		setActionBarDefault("测量血压", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 默认显示Content
		setContentShown(true);

		// The adapter below is built over this list, so the scan callback and picker stay in sync
		// as long as the field is not reassigned afterward.
		scanDeviceList = new ArrayList<BluetoothDevice>(); // 扫描的设备集合

		// 设备扫描列表
		arrayAdapter = new ArrayAdapter<BluetoothDevice>(context,
				android.R.layout.simple_list_item_1, scanDeviceList) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Reuses the row view when given; otherwise inflates the platform's single-line
				// item.
				if (convertView == null) {
					convertView = View.inflate(context,
							android.R.layout.simple_list_item_1, null);
				}
				TextView tv_text = convertView
						.findViewById(android.R.id.text1);
				// Shows the device name instead of BluetoothDevice.toString(), which a plain
				// ArrayAdapter would display.
				String deviceName = AbStrUtil
						.parseEmpty(scanDeviceList.get(position).getName());
				tv_text.setText(deviceName);
				return convertView;
			};
		};

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		// Every measuring action first checks whether the logged-in user is a relative; relatives
		// get "you are a relative and cannot use this function". Records, history and help open
		// without this check.
		if (view.getId() == R.id.img_sbpd_shebeipeiduif) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定",
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			} else {
				// 设备配对
				if (AbStrUtil.isEmpty(AbConstant.getSheBeiNameFromHouTai())) {
					Intent toPeiDuiFrgIntent = new Intent();
					toPeiDuiFrgIntent.setClass(context,
							SheBeiPeiDuiActivity.class);
					requestCode = 2002;
					startActivityForResult(toPeiDuiFrgIntent, requestCode);
				} else {
					// Cleared before scanning so the picker starts empty.
					scanDeviceList.clear();
					// While isPeiDui is true, tapping the icon does nothing more.
					if (!AbConstant.isPeiDui) {
						AbDialogUtil.showAlertDialog(getActivity(),
								R.drawable.ic_alert, "提示", "血压计是否处于开启状态？",
								new AbAlertDialogFragment.AbDialogOnClickListener() {
									@Override
									public void onPositiveClick() {
										AbDialogUtil
												.removeDialog(getActivity());
										// In states 2, 3 and 4 any existing link is torn down
										// first: disconnect, unbind if bound, and mark the service
										// unbound in AbConstant. Other states go straight to
										// scanning.
										if (AbConstant.shiFouPei == 2
												|| AbConstant.shiFouPei == 3
												|| AbConstant.shiFouPei == 4) {
											// 如果处于已经连接状态先断开连接 再重新配对 或者处于保存状态 再次配对
											if (BaseApplication
													.getmBluetoothLeService() != null) {
												BaseApplication
														.getmBluetoothLeService()
														.disconnect();
											}
											if (isBindService) {
												getActivity()
														.unbindService(
																BaseApplication.mServiceConnection);
												isBindService = false;
												AbConstant.isUnbindService = true;
											}
										}
										// Scanning starts before the picker opens; results keep
										// arriving into the open list.
										scanLeDevice(true);
										showDialogSheBei();
									}

									@Override
									public void onNegativeClick() {
										AbDialogUtil.removeDialog(getActivity());

									}
								});
					}
				}
			}
		} else if (view.getId() == R.id.btn_lefthand_chaxueya) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {

				showWarningDialog("", "您是亲人不能使用此功能", "确定",
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			} else {
				// 左手血压
				AbIntentUtil.startA(getActivity(), MeasureLeftBloodActivity.class);
			}
		} else if (view.getId() == R.id.btn_righthand_chaxueya) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定",
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			} else {
				// 右手血压
				AbIntentUtil.startA(getActivity(), MeasureRightBloodActivity.class);
			}
		} else if (view.getId() == R.id.btn_intergalblood_chaxueya) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定",
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			} else {
				// 整点血压
				AbIntentUtil.startA(getActivity(), MeasureIntergalBloodActivity.class);
			}
		} else if (view.getId() == R.id.btn_selectintergalblood_chaxueya) {
			AbIntentUtil.startA(getActivity(), MyIntergalBloodActivity.class);
			// 测量记录
		} else if (view.getId() == R.id.btn_selecthitorylblood_chaxueya) {
			AbIntentUtil.startA(getActivity(),
					MyHistoryBloodActivity.class);
			// 血压历史记录
		} else if (view.getId() == R.id.tv_help_measureblood) {
			AbIntentUtil.startA(getActivity(), HelpActivity.class);
		} else if (view.getId() == R.id.layout_measuremyblood_peidui) {
			if (UserDao.getInstance(getActivity()).getUser().isRelation()) {
				showWarningDialog("", "您是亲人不能使用此功能", "确定",
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(
									SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						});
			} else if (isleftHasData && isringhtHasData && iszuiGaoHasData) {
				AbIntentUtil.startA(getActivity(),
						MeasureMyBloodActivity.class);
			} else {
				showDialog();
			}
		}

	}

	public void showDialog() {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.layout_dialog_view, null);
		// Alpha 0 makes the inflated layout's own background fully transparent.
		dialogView.getBackground().setAlpha(0);
		dialogView.invalidate();
		ImageView guanbiImg = dialogView
				.findViewById(R.id.img_guanbi_dialog);
		TextView contentTv = dialogView
				.findViewById(R.id.tv_content_dialog);
		contentTv.setText("左手、右手、最高血压不能为0,请先测量您的左、右血压和整点血压并上传");
		guanbiImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Zero spacing lets the custom view fill the dialog.
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * 获取数据
	 */
	public void getMeasureValue() {
		// Without a logged-in customer the user is sent to login and nothing is fetched.
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);

		} else {
			// Closed in the handler for 4000 or in onFailure.
			AbDialogUtil.showProgressDialog(context, 0, "正在加载数据...");
			AbRequestParams getMeasureDataParams = new AbRequestParams();
			// The request is keyed only by the customer id.
			getMeasureDataParams.put("patient.id", ""
					+ BaseApplication.getCustmer().getId());
			AbHttpUtil
					.getInstance(context)
					.post(context,
							"https://www.health-service.example/app/front/bloodPressure/clickMeasure",
							getMeasureDataParams,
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
									AbDialogUtil.removeDialog(context);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// Only status 200 is forwarded; the body is parsed in
									// measureBloodHandler, not in this callback.
									if (statusCode == 200) {
										Message measureBloodMsg = new Message();
										measureBloodMsg.what = 4000;
										measureBloodMsg.obj = content;
										measureBloodHandler
												.sendMessage(measureBloodMsg);
									}
								}
							});

		}
	}

	/**
	 * 选择配对设备
	 */
	public void showDialogSheBei() {
		sheBeiDialog = new AlertDialog.Builder(context).create();
		sheBeiDialog.setTitle("请选择设备");
		sheBeiDialog.setCancelable(true);
		View saoMiaoSheBeiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_saomiaoshebei_peidui, null);
		ListView sheBeiListView = saoMiaoSheBeiView
				.findViewById(R.id.listView_saomiaoshebei_peidui);
		// Shares arrayAdapter, so devices found while the picker is open appear in it.
		sheBeiListView.setAdapter(arrayAdapter);
		sheBeiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Scanning stops before connecting, followed by a one-second pause.
				scanLeDevice(false);
				// 关闭扫描设备
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The clicked position indexes scanDeviceList directly, the same list that backs
				// the adapter.
				BluetoothDevice mDevice = scanDeviceList.get(position);
				connDevice = mDevice;
				mDeviceAddress = connDevice.getAddress();
				mDeviceName = connDevice.getName();
				// 无名设备按不适配处理
				int gangIndex = mDeviceName == null ? -1 : mDeviceName.indexOf("-");
				if (gangIndex >= 0 && gangIndex != 0) {
					// The name must equal the backend name exactly; otherwise an alert says the
					// meter is paired to someone else and either button sets state 1.
					if (!mDeviceName.equals(AbConstant
							.getSheBeiNameFromHouTai())) {
						AbDialogUtil.showAlertDialog(getActivity(),
								R.drawable.ic_alert, "提示",
								"您的血压计已被他人配对，请用未被他人配对的血压计配对",
								new AbAlertDialogFragment.AbDialogOnClickListener() {
									@Override
									public void onPositiveClick() {
										AbConstant.shiFouPei = 1;
										AbDialogUtil
												.removeDialog(getActivity());
									}

									@Override
									public void onNegativeClick() {
										AbConstant.shiFouPei = 1;
										AbDialogUtil
												.removeDialog(getActivity());
									}
								});
					} else {
						// 连接设备
						BaseApplication.setDeviceAddress(mDeviceAddress);
						BaseApplication.setSheBeiName(mDeviceName);
						if (!isFirstPeiDui) {
							UserDao.getInstance(context).saveDeviceAdreess(
									mDeviceAddress);
						}
						// Any previous service connection is closed, with a 600 ms pause, before
						// binding again.
						if (BaseApplication.getmBluetoothLeService() != null) {
							BaseApplication.getmBluetoothLeService().close();
						}
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// This dialog stays until a disconnected or services-discovered broadcast
						// removes it.
						AbDialogUtil.showProgressDialog(context, 0, "正在与血压计配对...");
						Intent gattServiceIntent = new Intent(context,
								BluetoothLeService.class);
						isBindService = getActivity().bindService(
								gattServiceIntent,
								BaseApplication.mServiceConnection,
								Context.BIND_AUTO_CREATE);
					}
					// The picker closes after a name mismatch as well as after binding; an
					// unadaptable name leaves it open.
					sheBeiDialog.dismiss();
				} else {
					// Toast for names failing the hyphen rule: "your meter is not compatible".
					AbToastUtil.showToast(context, "您的血压计不适配，请用能适配的血压计配对");
				}

			}
		});
		sheBeiDialog.setView(saoMiaoSheBeiView);
		sheBeiDialog.setCanceledOnTouchOutside(false);
		sheBeiDialog.show();
	}

	@SuppressLint("NewApi")
	private void scanLeDevice(boolean enable) {
		if (enable) {
			// Each scan stops itself after 30000 ms (30 seconds); the stop uses the same callback
			// instance that started it.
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
	 * The receiver acts on the connected, disconnected and services-discovered actions; the data
	 * and RSSI actions also reach it but match no branch.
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
		// Readings and the bound name are fetched on each resume until a non-empty readings list
		// has loaded.
		if (!AbConstant.isLoadData) {
			getMeasureValue();
			getSheBeiNameFromHouTai();
		}

		// Paired with the unregister in onPause.
		getActivity().registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		final boolean isPeiDui = AbConstant.isPeiDui;
		// State 1 with a saved device address rebinds the service. The first time it binds
		// directly; on later resumes it disconnects, unbinds, clears isToastDuan and waits 500 ms
		// first.
		if (AbConstant.shiFouPei == 1
				&& !AbStrUtil.isEmpty(UserDao.getInstance(context).getDeviceAdreess())
				&& UserDao.getInstance(context).getDeviceAdreess() != null) {
			if (isTwoPeiDui) {
				if (BaseApplication.getmBluetoothLeService() != null) {
					BaseApplication.getmBluetoothLeService().disconnect();
				}
				if (isBindService) {
					getActivity().unbindService(BaseApplication.mServiceConnection);
					isBindService = false;
				}
				AbConstant.isUnbindService = true;
				AbConstant.isToastDuan = false;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (BaseApplication.getmBluetoothLeService() != null) {
				BaseApplication.getmBluetoothLeService().close();
			}
			isTwoPeiDui = true;
			Intent gattServiceIntent = new Intent(context,BluetoothLeService.class);
			isBindService = getActivity().bindService(gattServiceIntent,BaseApplication.mServiceConnection,Context.BIND_AUTO_CREATE);

		}

		// State 4 with an address held in BaseApplication closes the old connection, waits one
		// second, then binds again.
		if (AbConstant.shiFouPei == 4
				&& !AbStrUtil.isEmpty(BaseApplication.getDeviceAddress())) {
			if (BaseApplication.getmBluetoothLeService() != null) {
				BaseApplication.getmBluetoothLeService().close();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Intent gattServiceIntent = new Intent(context,
					BluetoothLeService.class);
			isBindService = getActivity().bindService(gattServiceIntent,
					BaseApplication.mServiceConnection,
					Context.BIND_AUTO_CREATE);
		}

		// The indicators are repainted from state 3 (paired) or 2 (not paired); other states leave
		// the layout as inflated.
		if (AbConstant.shiFouPei == 3) {
			xianImg.setImageResource(R.drawable.xianliang);
			hongChaImg.setVisibility(View.GONE);
			xueYaJiImg.setImageResource(R.drawable.xueyajiliang);
			xueYaJiTv.setTextColor(context.getResources().getColor(
					R.color.measureblood_help));
			sbpdImg.setImageResource(R.drawable.shebeiyipeidui);
			peiStateTv.setText("设备已配对");
			peiStateTwoTv.setVisibility(View.GONE);
			AbConstant.isPeiDui = true;
			AbConstant.shiFouPei = 3;

		} else if (AbConstant.shiFouPei == 2) {

			xianImg.setImageResource(R.drawable.xianhui);
			hongChaImg.setVisibility(View.VISIBLE);
			xueYaJiImg.setImageResource(R.drawable.xueyajihui);
			xueYaJiTv.setTextColor(context.getResources().getColor(
					R.color.measureblood_celiangdata));
			sbpdImg.setImageResource(R.drawable.shebeiweipeidui);
			peiStateTv.setText("设备配对");
			peiStateTwoTv.setVisibility(View.VISIBLE);
			AbConstant.isPeiDui = false;
			AbConstant.shiFouPei = 2;

		}

	}

	/**
	 * Nothing from the pairing activity's result is used; on return, onResume runs and applies
	 * shiFouPei.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
	}

	@SuppressLint("NewApi")
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// A null service list is ignored.
		if (gattServices == null)
			return;
		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				// Each characteristic's UUID string is compared with a fixed value, and every
				// match in every service gets notifications turned on.
				if ("8ac32d3f-5cb9-4d44-bec2-ee689169f626"
						.equals(gattCharacteristic.getUuid().toString())) {
					// Enable notification for the measurement characteristic
					BaseApplication.getmBluetoothLeService()
							.setCharacteristicNotification(gattCharacteristic,
									true);
				}
			}

		}
	}

	/**
	 * Same login check as getMeasureValue; no progress dialog is opened here, though onFailure
	 * still calls removeDialog.
	 */
	public void getSheBeiNameFromHouTai() {
		if (BaseApplication.getCustmer() == null) {
			AbToastUtil.showToast(context, "请先登录");
			AbIntentUtil.startA(getActivity(), LoginActivity.class);
		} else {
			AbRequestParams getSheBeiNameParams = new AbRequestParams();
			getSheBeiNameParams.put("patient.id", ""
					+ BaseApplication.getCustmer().getId());
			AbHttpUtil
					.getInstance(context)
					.post(context,
							"https://www.health-service.example/app/front/bloodPressure/breakTonometerCode",
							getSheBeiNameParams,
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
									AbDialogUtil.removeDialog(context);
								}

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// Only status 200 is forwarded as message 40001.
									if (statusCode == 200) {
										Message sheBeiNameMsg = new Message();
										sheBeiNameMsg.what = 40001;
										sheBeiNameMsg.obj = content;
										measureBloodHandler
												.sendMessage(sheBeiNameMsg);
									}
								}
							});

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the scan results so a picker opened later starts empty; unregistering stops GATT
		// broadcasts until the next onResume.
		scanDeviceList.clear();
		context.unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
