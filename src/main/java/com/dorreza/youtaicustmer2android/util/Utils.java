package com.dorreza.youtaicustmer2android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Small thread helper.
 */
public class Utils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Runs r on the main thread: at once when already there, else posted. */
	public static void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}
}
