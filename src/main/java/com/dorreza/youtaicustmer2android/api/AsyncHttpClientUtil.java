package com.dorreza.youtaicustmer2android.api;

import com.loopj.android.http.AsyncHttpClient;

/**
 * 网络请求的httpClient
 * 
 */
public final class AsyncHttpClientUtil {
	public static AsyncHttpClient asyncHttpClient;

	/**
	 * Builds one shared client on first use, with a 30 second connect timeout; later calls reuse
	 * it.
	 */
	public static AsyncHttpClient getInstants() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setConnectTimeout(30000);
		}

		return asyncHttpClient;
	}

}
