/*
 * Asks the server for purchase types with no parameters. The reply body is turned into a
 * GetChatTypeResponse and passed to the response handler.
 */
package com.dorreza.youtaicustmer2android.api.request.chatpay;

import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.chatpay.GetChatTypeResponse;

/**
 * 获取问诊购买类型
 *
 */
public class GetChatTypeRequest extends ApiRequest<GetChatTypeResponse>{

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/getRechargeAll";
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		// The constructor parses the raw body. If it throws, the exception leaves
		// onResponseReceived through its throws clause and the handler is never called.
		GetChatTypeResponse response =       new GetChatTypeResponse(_ResponseString);
        this.responseHandler.handleResponse(response); 
	}


}
