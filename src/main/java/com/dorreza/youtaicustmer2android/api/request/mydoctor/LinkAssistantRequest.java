/*
 * Fetches the customer-service contact with no parameters and passes the parsed
 * LinkAssistantReponse to the handler. It is the only request here that overrides the HTTP method.
 */
package com.dorreza.youtaicustmer2android.api.request.mydoctor;

import com.dorreza.youtaicustmer2android.api.HttpMethod;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.LinkAssistantReponse;

//联系助理
public class LinkAssistantRequest extends ApiRequest<LinkAssistantReponse>{

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/doctor/customerService";
	}

	@Override
	protected HttpMethod getHttpMethod() {
		// Switches this one endpoint from the inherited POST to GET; every other request in this
		// document keeps POST.
		return HttpMethod.get;
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		LinkAssistantReponse response=new LinkAssistantReponse(_ResponseString);
	    this.responseHandler.handleResponse(response);    
	}


}
