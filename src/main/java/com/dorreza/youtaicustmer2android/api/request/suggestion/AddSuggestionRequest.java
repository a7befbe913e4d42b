/*
 * Sends a feedback message together with the patient's mobile number to the addSuggest endpoint.
 * It then hands the parsed AddSuggestionResponse to the inherited responseHandler. Both values are
 * fixed in the constructor and copied into form fields when the parameters are built.
 */
package com.dorreza.youtaicustmer2android.api.request.suggestion;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.suggestion.AddSuggestionResponse;

/**
 * 提交意见建议请求
 */
public class AddSuggestionRequest extends
		ApiRequest<AddSuggestionResponse> {
	private String patientmobile;
	private String feedBackContent;

	public AddSuggestionRequest(String patientmobile, String feedBackContent) {
		super();
		this.patientmobile = patientmobile;
		this.feedBackContent = feedBackContent;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/addSuggest";
	}

	@Override
	protected RequestParams getRequestParams() {
		// The dotted keys patient.mobile and feedBack.content are the field names the server
		// reads, so they must keep this exact spelling and case.
		RequestParams param = new RequestParams();
		param.put("patient.mobile", patientmobile);
		param.put("feedBack.content", feedBackContent);
		return param;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		AddSuggestionResponse response = new AddSuggestionResponse(result);
		responseHandler.handleResponse(response);
	}

}
