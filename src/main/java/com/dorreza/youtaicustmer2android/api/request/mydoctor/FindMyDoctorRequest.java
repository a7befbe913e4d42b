/*
 * Posts a patient id to the MyExclusiveDoctor path and forwards the parsed FindMyDoctorReponse to
 * the response handler. Only the id is sent; everything else comes from the reply.
 */
package com.dorreza.youtaicustmer2android.api.request.mydoctor;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.mydoctor.FindMyDoctorReponse;

//查找我的大夫
public class FindMyDoctorRequest extends ApiRequest<FindMyDoctorReponse>{

	private long patientId;

	public FindMyDoctorRequest(long patientId)
	{
		this.patientId=patientId;
	}
	
	@Override
	protected String getServiceComponent() {
		
		return "/UOTT/front/patient/MyExclusiveDoctor";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params=new RequestParams();
		// Concatenating with an empty string turns the long into decimal text before it is put,
		// for example 7 becomes "7". That is the same text a numeric put of the id would send.
		params.put("patient.id", ""+patientId);
		return params;
	}

	@Override
	protected void onResponseReceived(int _HttpStateCode,
			String _ResponseString) throws Exception {
		FindMyDoctorReponse response=new FindMyDoctorReponse(_ResponseString);
        this.responseHandler.handleResponse(response); 
	}
	
	
 
}
