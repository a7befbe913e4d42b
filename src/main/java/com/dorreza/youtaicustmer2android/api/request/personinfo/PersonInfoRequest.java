/*
 * Submits a patient's profile to the perfectData endpoint: name, province, city, district, detail
 * address and an uploaded file. The constructor only stores the values, and getRequestParams reads
 * them when the request is built. getHttpMethod switches the verb to post so the fields and file
 * go in the request body. The reply text is wrapped in a PersonInfoResponse and handed to the
 * inherited responseHandler.
 */
package com.dorreza.youtaicustmer2android.api.request.personinfo;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.HttpMethod;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.personinfo.PersonInfoResponse;

import java.io.File;
import java.io.FileNotFoundException;

public class PersonInfoRequest extends ApiRequest<PersonInfoResponse> {
	private String patientId;
	private File file;
	private String patientName;
	private String patientProvince;
	private String patientCity;
	private String patientDistrict;
	private String address;
	public PersonInfoRequest(String patientId, File file, String patientName,
			String patientProvince, String patientCity, String patientDistrict,
			String address) {
		super();
		this.patientId = patientId;
		this.file = file;
		this.patientName = patientName;
		this.patientProvince = patientProvince;
		this.patientCity = patientCity;
		this.patientDistrict = patientDistrict;
		this.address = address;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/perfectData";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("patient.id", patientId);
		params.put("patient.name", patientName);
		params.put("patient.province", patientProvince);
		params.put("patient.city", patientCity);
		params.put("patient.district", patientDistrict);
		// The key is spelled detailAdress, and that exact spelling is the field name the server
		// receives, so renaming it changes the request.
		params.put("patient.detailAdress", address);
		// RequestParams.put with a File declares FileNotFoundException. When it is thrown, the
		// trace is printed and the params are still returned without the file part, so the text
		// fields are still sent.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected HttpMethod getHttpMethod() {
		return HttpMethod.post;
	}
	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		PersonInfoResponse response = new PersonInfoResponse(result);
		responseHandler.handleResponse(response);
	}
}
