/*
 * A callback that receives either a parsed response of its declared type or an error code and
 * message.
 */
package com.dorreza.youtaicustmer2android.api.response;

public interface APIResponseHandler<RESPONSE extends APIResponse> {
	public void handleResponse(RESPONSE response);	
	public void handleError(String errorCode, String errorMsg);
}
