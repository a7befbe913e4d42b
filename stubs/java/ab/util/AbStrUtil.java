/*
 * Stand-in for the AndBase-style ab.util library's string helper: emptiness and format checks.
 */
package ab.util;

public class AbStrUtil {

	/** True for null or blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Trimmed text; null and "null" become "". */
	public static String parseEmpty(String str) {
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str.trim();
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNo(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/** Digits only. */
	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}
}
