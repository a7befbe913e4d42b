/*
 * Stand-in for the AndBase-style ab.util library's preferences helper: one SharedPreferences file
 * for all values.
 */
package ab.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AbSharedUtil {

	private static final String NAME = "ab_shared";

	public static void putLong(Context context, String key, long value) {
		edit(context).putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		edit(context).putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		edit(context).putBoolean(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	/** The value, or null when absent. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor edit(Context context) {
		return prefs(context).edit();
	}
}
