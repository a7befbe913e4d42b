/*
 * Posts a patient id to the myAccountBalance path and hands the parsed MyPackageResponse to the
 * response handler. The class name and the path name differ, so callers should go by the path when
 * matching it to server behaviour.
 */
package com.dorreza.youtaicustmer2android.api.request.packag;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.packag.MyPackageResponse;

/**
 * 我的套餐
 */
public class MyPakcageRequest extends ApiRequest<MyPackageResponse> {

	private long pacientId;

	public MyPakcageRequest(long pacientId) {
		this.pacientId = pacientId;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/myAccountBalance";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The long id is passed directly, so id 15 is sent as patient.id=15.
		params.put("patient.id", pacientId);
		return params;
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		MyPackageResponse response = new MyPackageResponse(_ResponseString);
		this.responseHandler.handleResponse(response);
	}

}
