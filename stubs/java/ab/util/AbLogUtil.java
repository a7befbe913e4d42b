/*
 * Stand-in for the AndBase-style ab.util library's log helper: debug log tagged with the context's
 * class.
 */
package ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

	public static void d(Context context, String message) {
		Log.d(context.getClass().getSimpleName(), message);
	}
}
