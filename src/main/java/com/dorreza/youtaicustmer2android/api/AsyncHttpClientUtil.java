package com.dorreza.youtaicustmer2android.api;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求的httpClient
 * 
 */
public final class AsyncHttpClientUtil {
	public static AsyncHttpClient asyncHttpClient;

	/**
	 * Builds one shared client on first use, with a 30 second connect timeout; later calls reuse
	 * it. Each request keeps its connection in a context of its own, which only reads the shared
	 * one: in the shared one, a request running beside it could read a connection already released.
	 */
	public static AsyncHttpClient getInstants() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient() {
				@Override
				protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
						HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
					return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
							responseHandler, context);
				}
			};
			asyncHttpClient.setConnectTimeout(30000);
		}

		return asyncHttpClient;
	}

}
