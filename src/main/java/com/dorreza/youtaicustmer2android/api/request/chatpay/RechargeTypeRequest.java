/*
 * Posts a patient id together with a payment type code to the rechargeType path. The reply is
 * wrapped in a RechargeTypeResponse for the handler. Both values are captured once in the
 * constructor and read each time the parameters are built.
 */
package com.dorreza.youtaicustmer2android.api.request.chatpay;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.chatpay.RechargeTypeResponse;

/**
 * 
 * 问诊获取标准
 *
 */
public class RechargeTypeRequest extends ApiRequest<RechargeTypeResponse>{

	private long id;
	private String typecode;
	
	public RechargeTypeRequest(long id,String typecode){
		this.id=id;
		this.typecode=typecode;
	}
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/rechargeType";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("patient.id", this.id);
		// The type code is sent exactly as the caller passed it, with no check or trimming here.
		params.put("patient.paymentTypeCode", this.typecode);
		return params;
	}
	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		RechargeTypeResponse response  =       new RechargeTypeResponse(_ResponseString);
        this.responseHandler.handleResponse(response);
		
	}

}
