/*
 * Posts a patient id and an order amount to the toOrderNo path and passes the parsed
 * GetPayNoResponse to the handler. Its result sits alongside LocalPayRequest, whose constructor
 * also takes an order number.
 */
package com.dorreza.youtaicustmer2android.api.request.pay;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.pay.GetPayNoResponse;

public class GetPayNoRequest extends ApiRequest<GetPayNoResponse> {
  
	private long patientId ;  
	/**
	 * The amount is kept as a String and sent with no parsing or formatting, so the caller decides
	 * its exact text, for example "19.90".
	 */
	private String orderAmount ;
   
	public GetPayNoRequest(long patientId , String orderAmount){
		this.patientId  = patientId ;
		this.orderAmount = orderAmount ;
	}
	
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/payment/toOrderNo";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("patient.id", this.patientId) ;
		// The key orderAmount has no prefix, while the id above uses patient.id.
		params.put("orderAmount", this.orderAmount) ;
		return params ;
	}
	
	@Override
	protected void onResponseReceived(int _HttpStateCode, String _ResponseString)
			throws Exception {
		GetPayNoResponse response = new GetPayNoResponse(_ResponseString) ;
		this.responseHandler.handleResponse(response); 
	}

}
