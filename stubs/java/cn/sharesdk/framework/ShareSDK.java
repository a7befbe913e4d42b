/*
 * Stand-in for the ShareSDK service: hands out platforms and records in SHARED what they share.
 */
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class ShareSDK {

	/** Everything shared, in order; read by tests. */
	public static final List<Platform.ShareParams> SHARED = new ArrayList<Platform.ShareParams>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void stopSDK(Context context) {
	}
}
