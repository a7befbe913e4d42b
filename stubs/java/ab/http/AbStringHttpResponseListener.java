/*
 * Stand-in for the AndBase-style ab.http string response listener; AbHttpUtil calls it on the main
 * thread.
 */
package ab.http;

public abstract class AbStringHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	/** HTTP 200 with the body as text. */
	public abstract void onSuccess(int statusCode, String content);

	/** Any other status or a network error, with a readable message. */
	public abstract void onFailure(int statusCode, String content, Throwable error);
}
