/*
 * Stand-in for xUtils' HttpUtils: sends the form POST through the ab.http stand-in (loopj)
 * and calls back on the main thread with the body as the result.
 */
package com.lidroid.xutils;

import ab.http.AbHttpUtil;
import ab.http.AbStringHttpResponseListener;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {

	private final AbHttpUtil http;

	public HttpUtils(int timeout) {
		http = new AbHttpUtil(timeout);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		http.post(null, url, params, new AbStringHttpResponseListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(int statusCode, String content) {
				ResponseInfo<T> info = new ResponseInfo<T>();
				info.result = (T) content;
				callBack.onSuccess(info);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				callBack.onFailure(new HttpException(content, error), content);
			}
		});
	}
}
