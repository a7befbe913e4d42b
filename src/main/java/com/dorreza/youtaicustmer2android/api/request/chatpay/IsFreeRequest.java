/*
 * Sends one patient id to the setUp path and passes the reply, wrapped in an IsFreeResponse, to
 * the response handler. The id is fixed at construction, so checking another patient takes a new
 * request object.
 */
package com.dorreza.youtaicustmer2android.api.request.chatpay;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.chatpay.IsFreeResponse;

public class IsFreeRequest extends ApiRequest<IsFreeResponse>{

	private long patientid;

	public IsFreeRequest(long patientid) {
		this.patientid = patientid;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/setUp";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The long goes to RequestParams as a number and is sent as its decimal text, so id 42
		// goes out as patient.id=42.
		params.put("patient.id",  patientid);
		return params;
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		IsFreeResponse response = new IsFreeResponse(_ResponseString);
        this.responseHandler.handleResponse(response); 
	}


}
