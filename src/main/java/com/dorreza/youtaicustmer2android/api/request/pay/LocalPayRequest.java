/*
 * Posts a patient id, order number, order type and amount to the payment order path. The reply,
 * wrapped in a LocalPayResponse, goes to the response handler. All four values come from the
 * constructor and are sent unchanged.
 */
package com.dorreza.youtaicustmer2android.api.request.pay;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.pay.LocalPayResponse;

public class LocalPayRequest extends ApiRequest<LocalPayResponse>{
    
	private String orderType ;
	private String orderAmount;
	private  long patientId ;
	private String orderNo ;
	
	/**
	 * Three of the arguments are Strings in the order orderNo, orderType, orderAmount. Swapping
	 * two of them at a call site still compiles, so callers must follow this order exactly.
	 */
	public LocalPayRequest(long patientId ,String orderNo , String orderType, String orderAmount){
		this.orderType = orderType ;
		this.patientId = patientId ;
		this.orderNo = orderNo;
		this.orderAmount = orderAmount ;
	}
	
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/payment/order";
	}

	@Override
	protected RequestParams getRequestParams() {
		// The four keys are added one by one; only the id carries the patient. prefix, and the
		// other three are sent as plain top-level names.
		RequestParams params = new RequestParams();
		params.put("patient.id", this.patientId) ;
		params.put("orderType", this.orderType);
		params.put("orderAmount", this.orderAmount)  ;
		params.put("orderNo", this.orderNo) ;
		 
		return params ;
	}
	
	@Override
	protected void onResponseReceived(int _HttpStateCode, String _ResponseString)
			throws Exception {
		LocalPayResponse response = new LocalPayResponse(_ResponseString) ;
		this.responseHandler.handleResponse(response); 
	}

}
