/*
 * Holds process-wide state in static fields and static accessors: one Gson, a Handler, a Time, the
 * "custmer" SharedPreferences with its editor, the Bluetooth adapter and the bound LE service.
 * onCreate creates these, so the getters return null or default values until it has run. The
 * ServiceConnection stores the bound LE service and connects it to the chosen monitor address, or
 * else to the one saved through UserDao. The location client started in onCreate writes the last
 * province, city, district and coordinates into static fields and can mirror the place into a
 * TextView.
 */
package com.dorreza.youtaicustmer2android.application;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dorreza.youtaicustmer2android.bean.CustmerXiangXiEntity;
import com.dorreza.youtaicustmer2android.dao.UserDao;
import com.dorreza.youtaicustmer2android.service.BluetoothLeService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The application: shared tools (Gson, image loader, handler, time), the logged-in customer, the
 * saved login, the Bluetooth monitor connection and the last location.
 */
public class BaseApplication extends Application {

	public static Context applicationContext;
	public static SharedPreferences.Editor myShareEditor;
	public static boolean isZhiChiBLE;
	/** Written by the measuring screens: true while the monitor is connected. */
	public static boolean monitorConnected;
	public static LocationClient mLocationClient;
	/** When set, shows the next location found. */
	public static TextView mLocationResult;
	public static String findShenValue, findShiValue, findQuValue;
	/**
	 * Both stay 0.0 until the first non-null location arrives.
	 */
	private static double lat, lon;
	private static SharedPreferences mySharePreferences;
	private static Gson gson;
	private static Handler handler;
	private static Time time;
	private static CustmerXiangXiEntity custmer;
	private static BluetoothAdapter mBluetoothAdapter;
	private static BluetoothLeService mBluetoothLeService;
	private static String deviceAddress;
	private static String sheBeiName;
	private static boolean sheBeiBinder;

	/** Connects the bound service to the chosen monitor, else to the saved one. */
	public static final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			BluetoothLeService service = ((BluetoothLeService.LocalBinder) binder).getService();
			mBluetoothLeService = service;
			// An address set through setDeviceAddress wins; a null or empty one falls back to the
			// address saved through UserDao, which the pairing screen writes on success.
			String address = deviceAddress;
			if (address == null || address.length() == 0) {
				address = UserDao.getInstance(service).getDeviceAdreess();
			}
			try {
				// connect is only tried after initialize returns true; an exception from either is
				// printed and swallowed, so the service stays bound but unconnected.
				if (service.initialize()) {
					service.connect(address);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the service reference is cleared; deviceAddress is kept, so a later bind
			// connects to the same monitor.
			mBluetoothLeService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		gson = new Gson();
		// This private file backs getCustmerPhone, getCustmerPwd and getCustmerType; writes go
		// through the shared myShareEditor, and they need commit or apply to persist.
		mySharePreferences = getSharedPreferences("custmer", MODE_PRIVATE);
		myShareEditor = mySharePreferences.edit();
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			mBluetoothAdapter = manager.getAdapter();
		}
		// False when there is no adapter, even if the package manager would report BLE support.
		isZhiChiBLE = mBluetoothAdapter != null
				&& getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		handler = new Handler();
		time = new Time();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null location is ignored, so the previous place and coordinates are kept.
				if (location == null) {
					return;
				}
				findShenValue = location.getProvince();
				findShiValue = location.getCity();
				findQuValue = location.getDistrict();
				lat = location.getLatitude();
				lon = location.getLongitude();
				if (mLocationResult != null) {
					// The parts are joined with no separator, and a null part prints as "null".
					mLocationResult.setText(findShenValue + findShiValue + findQuValue);
				}
			}
		});
		mLocationClient.start();
	}

	public static Gson getGson() {
		return gson;
	}

	public static CustmerXiangXiEntity getCustmer() {
		return custmer;
	}

	public static void setCustmer(CustmerXiangXiEntity custmer) {
		BaseApplication.custmer = custmer;
	}

	public static String getCustmerPhone() {
		// These getters return "" rather than null when nothing is saved, so an empty check
		// detects a missing login.
		return mySharePreferences.getString("custmerPhone", "");
	}

	public static String getCustmerPwd() {
		return mySharePreferences.getString("custmerPwd", "");
	}

	/** "1" the patient, "0" someone logging in for the patient. */
	public static String getCustmerType() {
		return mySharePreferences.getString("custmerType", "");
	}

	public static BluetoothAdapter getmBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public static BluetoothLeService getmBluetoothLeService() {
		return mBluetoothLeService;
	}

	/** Called by the service itself when it starts and stops. */
	public static void setmBluetoothLeService(BluetoothLeService service) {
		mBluetoothLeService = service;
	}

	public static List<BluetoothGattService> getSupportedGattServices() {
		// Returns null, not an empty list, while no service is bound.
		return mBluetoothLeService == null ? null : mBluetoothLeService.getSupportedGattServices();
	}

	public static String getDeviceAddress() {
		return deviceAddress;
	}

	public static void setDeviceAddress(String address) {
		deviceAddress = address;
	}

	public static String getSheBeiName() {
		return sheBeiName;
	}

	public static void setSheBeiName(String name) {
		sheBeiName = name;
	}

	public static boolean isSheBeiBinder() {
		return sheBeiBinder;
	}

	public static void setSheBeiBinder(boolean binder) {
		sheBeiBinder = binder;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static Time getTime() {
		return time;
	}

	public static double getLat() {
		return lat;
	}

	public static double getLon() {
		return lon;
	}
}
