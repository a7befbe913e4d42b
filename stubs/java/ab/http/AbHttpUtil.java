/*
 * Stand-in for the AndBase-style ab.http client: asynchronous UTF-8 form POSTs handed on to loopj's
 * AsyncHttpClient, the listener being called on the main thread.
 */
package ab.http;

import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

public class AbHttpUtil {

	private static AbHttpUtil instance;

	/** Each request keeps its connection in a context of its own, which only reads the shared one. */
	private final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public AbHttpUtil(int timeout) {
		client.setTimeout(timeout);
	}

	public static AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil(10000);
		}
		return instance;
	}

	public void post(Context context, String url, AbStringHttpResponseListener listener) {
		post(context, url, new AbRequestParams(), listener);
	}

	public void post(Context context, String url, AbRequestParams params,
			final AbStringHttpResponseListener listener) {
		byte[] form = URLEncodedUtils.format(params.params, "UTF-8").getBytes();
		client.post(context, url, new ByteArrayEntity(form), "application/x-www-form-urlencoded; charset=UTF-8",
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {
					@Override
					public void onStart() {
						listener.onStart();
					}

					@Override
					public void onFinish() {
						listener.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						if (statusCode == 200) {
							listener.onSuccess(statusCode, text(body));
						} else {
							onFailure(statusCode, headers, body, null);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						String message = text(body);
						if (message.length() == 0) {
							message = error != null && error.getMessage() != null ? error.getMessage()
									: "网络请求失败(" + statusCode + ")";
						}
						listener.onFailure(statusCode, message, error);
					}
				});
	}

	private static String text(byte[] body) {
		return body == null ? "" : new String(body, Charset.forName("UTF-8"));
	}
}
