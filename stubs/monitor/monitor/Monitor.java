/* Stand-in for the Bluetooth LE blood-pressure monitor (a device), played on Robolectric's Bluetooth shadows. */
package monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import com.dorreza.youtaicustmer2android.application.BaseApplication;

/**
 * A monitor near a phone with Bluetooth LE. Switched on, it answers the phone's LE scans with its
 * name; it accepts a GATT connection and offers a service with the measurement characteristic
 * 8ac32d3f-5cb9-4d44-bec2-ee689169f626; once the app has written that characteristic's CCCD to
 * enable notifications, each reading arrives as a notification of 6 bytes: systolic, diastolic and
 * pulse, each an unsigned 16-bit little-endian value.
 */
public final class Monitor {

	private static final UUID SERVICE = UUID.fromString("8ac32d3e-5cb9-4d44-bec2-ee689169f626");
	private static final UUID MEASUREMENT = UUID.fromString("8ac32d3f-5cb9-4d44-bec2-ee689169f626");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final BluetoothDevice device;
	private final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

	/**
	 * A monitor called name, a '-' after its first character and four digits, e.g. "U-6001" (its
	 * address then 00:11:22:33:60:01). The phone has Bluetooth LE: the feature the app reads at its
	 * start, and the app's own BluetoothLeService is really created when the app binds it.
	 */
	public Monitor(String name) {
		String address = "00:11:22:33:" + name.substring(2, 4) + ":" + name.substring(4, 6);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BaseApplication.isZhiChiBLE = app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		System.setProperty("robolectric.bindRealServices", "true");
		measurement.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(measurement);
		device = BaseApplication.getmBluetoothAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			shadowOf(gatt).addDiscoverableService(service);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!shadowOf(gatt).isClosed()) {
					shadowOf(gatt).notifyConnection(address);
				}
			});
		});
	}

	/** Switched on: answers the LE scans running now. */
	public void switchOn() {
		BluetoothAdapter adapter = BaseApplication.getmBluetoothAdapter();
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(device, -50, new byte[0]);
		}
	}

	/** A reading, notified on each connection that enabled notifications. */
	public void measure(int systolic, int diastolic, int pulse) {
		byte[] value = { (byte) systolic, (byte) (systolic >> 8), (byte) diastolic, (byte) (diastolic >> 8),
				(byte) pulse, (byte) (pulse >> 8) };
		for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
			ShadowBluetoothGatt g = shadowOf(gatt);
			if (g.isConnected() && Arrays.equals(g.getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				g.getGattCallback().onCharacteristicChanged(gatt, measurement, value);
			}
		}
	}
}
