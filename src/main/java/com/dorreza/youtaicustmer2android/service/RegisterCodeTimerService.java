package com.dorreza.youtaicustmer2android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 60-second countdown of the send-code button: each second the handler gets IN_RUNNING with the
 * seconds left (Integer) as obj, then END_RUNNING at the end or when the service is stopped early.
 */
public class RegisterCodeTimerService extends Service {

	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;
	private static final int SECONDS = 60;
	private static Handler mHandler;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private int left;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left > 0) {
				send(IN_RUNNING, left--);
				timer.postDelayed(this, 1000);
			} else {
				running = false;
				send(END_RUNNING, null);
			}
		}
	};

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	private static void send(int what, Integer seconds) {
		if (mHandler != null) {
			mHandler.obtainMessage(what, seconds).sendToTarget();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		timer.removeCallbacks(tick);
		left = SECONDS;
		running = true;
		tick.run();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		timer.removeCallbacks(tick);
		if (running) {
			running = false;
			send(END_RUNNING, null);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
