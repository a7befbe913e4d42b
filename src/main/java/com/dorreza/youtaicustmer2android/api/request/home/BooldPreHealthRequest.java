/*
 * Posts a knowledge type string to the salesHomePage path and passes the parsed
 * BooldPreHealthResponse to the handler. The type string chosen at construction decides which set
 * of entries the server is asked for.
 */
package com.dorreza.youtaicustmer2android.api.request.home;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.home.BooldPreHealthResponse;

/**
 * 预防保健
 *
 */
public class BooldPreHealthRequest  extends ApiRequest<BooldPreHealthResponse>{
	
	private String type;

	public BooldPreHealthRequest(String type){
		this.type=type;
	}
	
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/salesHomePage/showSalesKnowledge";
	}

	 @Override
	 protected RequestParams getRequestParams() {
	       RequestParams params = new RequestParams();
	       // The parameter key carries the know. prefix, unlike the patient. keys used elsewhere,
	       // so it must match what this endpoint expects.
	       params.put("know.type", type) ;
	       return params ;
	    }

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		BooldPreHealthResponse response = new BooldPreHealthResponse(_ResponseString);  
	    this.responseHandler.handleResponse(response);
	}

}
