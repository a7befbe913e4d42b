/*
 * Posts a verification code, mobile number and new password to the retrievePassword path and
 * forwards the parsed FindPasswordResponse to the response handler. All three values are fixed at
 * construction, in the same order as the parameters.
 */
package com.dorreza.youtaicustmer2android.api.request.password;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.password.FindPasswordResponse;

public class FindPasswordRequest extends ApiRequest<FindPasswordResponse> {

	private String sendCode;
	private String patientMobile;
	private String patientPassword;

	public FindPasswordRequest(String sendCode, String patientMobile,
			String patientPassword) {
		this.sendCode = sendCode;
		this.patientMobile = patientMobile;
		this.patientPassword = patientPassword;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/retrievePassword";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams forgetparams = new RequestParams();
		// Appending an empty string turns a null field into the four-character text "null". A
		// missing argument is therefore sent as that literal value instead of being left out. The
		// same happens for the two following keys.
		forgetparams.put("sendCode", sendCode + "");
		forgetparams.put("patient.mobile", patientMobile + "");
		forgetparams.put("patient.password", patientPassword + "");
		return forgetparams;

	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		FindPasswordResponse response = new FindPasswordResponse(
				_ResponseString);
		this.responseHandler.handleResponse(response);

	}

}
