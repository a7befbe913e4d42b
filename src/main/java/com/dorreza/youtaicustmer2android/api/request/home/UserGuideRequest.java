/*
 * Posts a type string to the homePage userPicture path and forwards the parsed UserGuideResponse
 * to the response handler. It is built the same way as the other requests: constructor value,
 * path, parameters, parse.
 */
package com.dorreza.youtaicustmer2android.api.request.home;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.home.UserGuideResponse;

public class UserGuideRequest extends ApiRequest<UserGuideResponse>{
	private String type;

	public UserGuideRequest(String type){
		this.type=type;
	}
	
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/homePage/userPicture";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params=new RequestParams();
		// This key has no dotted prefix, unlike the patient.* and know.* keys in the other
		// requests.
		params.put("type", type);
		return params;
	}
	
	@Override
	protected void onResponseReceived(int _HttpStateCode, String _ResponseString)
			throws Exception {
		UserGuideResponse response = new UserGuideResponse(_ResponseString) ;
        this.responseHandler.handleResponse(response); 
	}

}
