/*
 * Base for every server call: a subclass supplies the scheme, host, port, path and verb, and
 * optionally form params or a JSON body. start stores the context and handler, then doRequest
 * checks the network, builds the URL and sends the request through the shared async client. The
 * response handler passes a 200 reply to onResponseReceived and reports every other outcome
 * through responseError, unless the cancelled flag is set.
 */
package com.dorreza.youtaicustmer2android.api;

import ab.util.AbAppUtil;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.api.response.APIResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 描述 Http请求的抽象
 * 
 * @param <RESPONSE> 响应类型
 */
public abstract class CallAPI<RESPONSE extends APIResponse> {
	public static final String CHART_SET = "utf-8";
	protected static final String HTTP_HEADER_CONTENT_TYPE_JSON = "application/json";
	protected APIResponseHandler<RESPONSE> responseHandler;
	private ProgressListener progressListener;
	protected Context context;
	/**
	 * Checked by every callback and by responseError; setting it drops results still in flight,
	 * but this flag alone does not abort the HTTP request.
	 */
	private boolean isCancelled = false;

	/**
	 * 初始化 进度监听
	 * 
	 * @param progressListener
	 */
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 开始一个请求
	 * 
	 * @param responseHandler
	 *            回调接口
	 */
	public void start(Context context, APIResponseHandler<RESPONSE> responseHandler) {
		// Both must be set before doRequest runs, since it needs context for the network check and
		// sends errors to responseHandler.
		this.responseHandler = responseHandler;
		this.context = context;
		doRequest();

	}

	/**
	 * 初始化 取消请求
	 * 
	 * @param isCancelled
	 */
	public void setCancelled(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	/**
	 * 获取取消请求标志
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * 描述 请求参数
	 * 
	 * @return
	 */
	protected RequestParams getRequestParams() {
		// Default is an empty param set; returning null instead makes doRequest call the client
		// overload without params.
		return new RequestParams();
	}

	/**
	 * Custom JSON data type submission
	 * 
	 * @return
	 */
	protected String getJsonParams() {
		// A non-null value takes priority: doRequest then sends it as a UTF-8 JSON body and never
		// calls getRequestParams.
		return null;
	}


	/**
	 * 描述 实现了getUrl 执行任务
	 */
	protected void doRequest() {
		// With no network, the handler gets an empty error tag and nothing is sent.
		if (!AbAppUtil.isNetworkAvailable(context)) {
			responseError("", "请检查网络连接...");
			return;
		}
		String url = getUrl();
		Log.i(getClass().getSimpleName(), "request: " + url);
		AsyncHttpClient httpClient = AsyncHttpClientUtil.getInstants();
		if (getHttpMethod() == HttpMethod.get) {
			String jsonParams = getJsonParams();
			if (jsonParams == null) {
				RequestParams params = getRequestParams();
				if (params == null) {
					httpClient.get(url, httpResponseHandler);
				} else {
					httpClient.get(url, params, httpResponseHandler);
				}
			} else {
				try {
					// No Context is passed; the JSON goes as the request entity with content type
					// application/json, for GET as well.
					httpClient.get(null, url, new StringEntity(jsonParams, CHART_SET), HTTP_HEADER_CONTENT_TYPE_JSON, httpResponseHandler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					responseError("", "哎呀!崩溃了,请重试...");
				}
			}
		} else {
			String jsonParams = getJsonParams();
			if (jsonParams == null) {
				RequestParams params = getRequestParams();
				if (params == null) {
					httpClient.post(url, httpResponseHandler);
				} else {
					httpClient.post(url, params, httpResponseHandler);
				}
			} else {
				try {
					httpClient.post(null, url, new StringEntity(jsonParams, CHART_SET), HTTP_HEADER_CONTENT_TYPE_JSON, httpResponseHandler);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					responseError("", "哎呀!崩溃了,请重试...");
				}
			}
		}

	}

	/**
	 * 描述 请求地址
	 * 
	 * @return url
	 */
	private String getUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(getServiceSchema()).append(getServiceHost());
		if (getServicePort() != 0) {
			sb.append(":").append(getServicePort());
		}
		sb.append(getServiceComponent());
		return sb.toString();
	}

	/**
	 * 异步请求
	 */
	private AsyncHttpResponseHandler httpResponseHandler = new AsyncHttpResponseHandler() {
		// Only exactly 200 reaches onResponseReceived; any other code arriving here, or an
		// exception thrown while handling the body, becomes responseError tagged with the status.
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (!isCancelled) {
				try {
					Log.i(CallAPI.this.getClass().getSimpleName(), "request: " + getUrl() + "\nresponse: " + (responseBody == null ? null : new String(responseBody)));
					if (statusCode == 200) {
						onResponseReceived(statusCode, responseBody == null ? null : new String(responseBody));
					} else {
						responseError(String.valueOf(statusCode), "哎呀!崩溃了,请重试...");
					}

				} catch (Exception e) {
					responseError(String.valueOf(statusCode), "哎呀!崩溃了,请重试...");
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			if (!isCancelled) {

				try {
					// Uses the throwable's message, or the generic text when no throwable is
					// given.
					responseError(String.valueOf(statusCode), error == null ? "哎呀!崩溃了,请重试..." : error.getMessage());
				} catch (Exception e) {
					responseError(String.valueOf(statusCode), error == null ? "哎呀!崩溃了,请重试..." : error.getMessage());
				}
			}

		}

		@Override
		public void onProgress(long bytesWritten, long totalSize) {
			if (!isCancelled && progressListener != null) {
				progressListener.onProgress(bytesWritten, totalSize);
			}
		}
	};

	/**
	 * 描述 请求返回错误
	 * 
	 * @param errorTag
	 *            响应码
	 * @param message
	 *            错误信息
	 */
	protected void responseError(String errorTag, String message) {
		// Single exit for errors: nothing is reported once the call is cancelled or when start
		// never set a handler.
		if (!isCancelled && responseHandler != null) {
			responseHandler.handleError(errorTag, message);
		}

	}

	/**
	 * Receives the body decoded with the platform default charset, or null when there was none;
	 * anything it throws is turned into responseError by onSuccess.
	 */
	protected abstract void onResponseReceived(int statusCode, String responseJson) throws Exception;

	/**
	 * 请求协议
	 * 
	 * @return
	 */
	protected abstract String getServiceSchema();

	/**
	 * host.
	 * 
	 * @return
	 */
	protected abstract String getServiceHost();

	/**
	 * port
	 * 
	 * @return 为 0 时不附加端口
	 */
	protected abstract int getServicePort();

	/**
	 * http请求行的请求的地址
	 * 
	 * @return
	 */
	protected abstract String getServiceComponent();

	/**
	 * http请求的方法
	 * 
	 * @return GET或 POST
	 */
	protected abstract HttpMethod getHttpMethod();

	public interface ProgressListener {
		void onProgress(long bytesWritten, long totalSize);
	}
}
