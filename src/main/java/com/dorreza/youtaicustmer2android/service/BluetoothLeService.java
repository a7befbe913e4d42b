package com.dorreza.youtaicustmer2android.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dorreza.youtaicustmer2android.application.BaseApplication;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.UUID;

/**
 * Bound service that holds the GATT connection to the blood-pressure monitor and broadcasts its
 * events (com.example.bluetooth.le.*) inside the app. A reading is a notification of the
 * characteristic 8ac32d3f-5cb9-4d44-bec2-ee689169f626 of 6 bytes: systolic, diastolic and pulse,
 * each an unsigned 16-bit little-endian value. It is broadcast as EXTRA_DATA "sys dia pulse",
 * e.g. "120 80 72".
 */
public class BluetoothLeService extends Service {

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
	private static final UUID MEASUREMENT = UUID.fromString("8ac32d3f-5cb9-4d44-bec2-ee689169f626");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	private final IBinder mBinder = new LocalBinder();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED, null);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED, null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			onCharacteristicChanged(gatt, c, c.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] v) {
			if (MEASUREMENT.equals(c.getUuid()) && v != null && v.length == 6) {
				broadcastUpdate(ACTION_DATA_AVAILABLE, u16(v, 0) + " " + u16(v, 2) + " " + u16(v, 4));
			}
		}
	};

	private static int u16(byte[] v, int i) {
		return (v[i] & 0xff) | (v[i + 1] & 0xff) << 8;
	}

	private void broadcastUpdate(String action, String data) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		if (data != null) {
			intent.putExtra(EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}

	/** Binder handing the service to its clients. */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BaseApplication.setmBluetoothLeService(this);
	}

	@Override
	public void onDestroy() {
		close();
		BaseApplication.setmBluetoothLeService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/** False when the device has no Bluetooth adapter. */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager != null) {
			mBluetoothAdapter = manager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	/** Connects to the device, reusing the connection to the same address; true when started. */
	public boolean connect(String address) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		if (mBluetoothAdapter == null || address == null || address.length() == 0) {
			return false;
		}
		if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
			return mBluetoothGatt.connect();
		}
		close();
		mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/** The services of the connected device, or null when there is no connection. */
	public List<BluetoothGattService> getSupportedGattServices() {
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	/** Turns notifications of c on or off, on the device too (through its CCCD descriptor). */
	public void setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enabled) {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(c, enabled);
		BluetoothGattDescriptor descriptor = c.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
