/*
 * Posts a patient id to the checkPatientDrug path and passes the parsed ToadyMedicineResponse to
 * the handler. The id is stored as a boxed Integer, unlike the long ids in the other patient
 * requests.
 */
package com.dorreza.youtaicustmer2android.api.request.medicine;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.medicine.ToadyMedicineResponse;

/**
 * 今日服药/提醒
 */
public class ToadyMedicineRequest extends ApiRequest<ToadyMedicineResponse>{
    /**
     * A boxed Integer can hold null, which the long fields in the other requests cannot.
     */
    private Integer pacientId; 
    
	public ToadyMedicineRequest(Integer pacientId){
		this.pacientId=pacientId;
	}
	
	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/checkPatientDrug";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The Integer field is passed to RequestParams.put as is, without first being turned into
		// text or a primitive.
		params.put("patient.id", this.pacientId);
		return params;
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode, String _ResponseString)
			throws Exception {
		  ToadyMedicineResponse response  =       new ToadyMedicineResponse(_ResponseString);
	        this.responseHandler.handleResponse(response);
	}

}
