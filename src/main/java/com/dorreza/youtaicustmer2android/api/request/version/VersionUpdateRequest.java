/*
 * Asks the getVersion endpoint for version information about one app type. The reply is parsed
 * into a VersionUpdateResponse and passed to the inherited responseHandler. The appType given to
 * the constructor is the only parameter sent.
 */
package com.dorreza.youtaicustmer2android.api.request.version;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.version.VersionUpdateResponse;

public class VersionUpdateRequest extends
		ApiRequest<VersionUpdateResponse> {
	//客户端上传的app类型
	private String appType;

	public VersionUpdateRequest(String appType) {
		super();
		this.appType = appType;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/version/getVersion";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The value is sent as given, with no check for null or empty text here.
		params.put("appType", appType);
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		VersionUpdateResponse response = new VersionUpdateResponse(result);
		responseHandler.handleResponse(response);
	}

}
