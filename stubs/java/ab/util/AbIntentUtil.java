/*
 * Stand-in for the AndBase-style ab.util library's intent helper: starts an activity, each pair
 * becoming a String extra.
 */
package ab.util;

import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.content.Intent;

public class AbIntentUtil {

	public static void startA(Context context, Class<?> cls, BasicNameValuePair... extras) {
		Intent intent = new Intent(context, cls);
		for (BasicNameValuePair pair : extras) {
			intent.putExtra(pair.getName(), pair.getValue());
		}
		context.startActivity(intent);
	}
}
