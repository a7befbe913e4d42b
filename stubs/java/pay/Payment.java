/*
 * Stand-in for the third-party payment service (Alipay / WeChat Pay SDK), which the code does not
 * have: no order gets paid unless a test's own call to setPaid says so.
 */
package pay;

public class Payment {

	private static boolean paid;

	/** For tests: whether the payments that follow succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Pays an order; answers whether it was paid. */
	public static boolean pay(String orderNo) {
		return paid;
	}
}
