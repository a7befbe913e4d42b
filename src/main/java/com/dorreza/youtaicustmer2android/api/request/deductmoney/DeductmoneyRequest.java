/*
 * Posts the patient's mobile number to the chat-record path and hands the parsed
 * DeductmoneyResponse to the response handler. Unlike most requests here, the patient is
 * identified by mobile number rather than numeric id.
 */
package com.dorreza.youtaicustmer2android.api.request.deductmoney;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.deductmoney.DeductmoneyResponse;

public class DeductmoneyRequest extends ApiRequest<DeductmoneyResponse>{
	
	private String patientmobile;
	
	public DeductmoneyRequest(String patientmobile){
		this.patientmobile=patientmobile;
	}
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/chatRecord/patientInqueryDoctor";
	}

	@Override
	protected RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
		// The key is patient.mobile, the same key FindPasswordRequest uses, but here the field
		// goes in unchanged instead of being concatenated with an empty string.
		params.put("patient.mobile", this.patientmobile);
		return params ;
	}
	
	@Override
	protected void onResponseReceived(int _HttpStateCode, String _ResponseString)
			throws Exception {
		DeductmoneyResponse response = new DeductmoneyResponse(_ResponseString) ;
        this.responseHandler.handleResponse(response); 
	}

}
