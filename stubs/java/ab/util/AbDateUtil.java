/*
 * Stand-in for the AndBase-style ab.util library's date helper: the current time as text.
 */
package ab.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
