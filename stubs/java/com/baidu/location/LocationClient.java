/*
 * Stand-in for the Baidu location SDK's client, as a device: on start() and requestLocation() it
 * reports to its listeners, on the main thread, the place set in the system property
 * location.place ("province,city,district,latitude,longitude"; Shanghai Pudong by default).
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (started) {
				BDLocation location = new BDLocation(System.getProperty("location.place",
						"上海市,上海市,浦东新区,31.2215,121.5447"));
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void requestLocation() {
		handler.post(report);
	}

	public void stop() {
		started = false;
	}
}
