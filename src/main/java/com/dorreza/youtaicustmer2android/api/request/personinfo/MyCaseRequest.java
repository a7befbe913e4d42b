/*
 * Builds the paged medical-record query. The constructor only stores the filter and paging values,
 * getRequestParams turns them into form fields, and onResponseReceived parses the reply text into
 * a MyCaseResponse and passes it to the inherited responseHandler. A null or empty date leaves the
 * date filter out of the request entirely.
 */
package com.dorreza.youtaicustmer2android.api.request.personinfo;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorreza.youtaicustmer2android.api.request.ApiRequest;
import com.dorreza.youtaicustmer2android.api.response.personinfo.MyCaseResponse;

/**
 * 我的病历请求对象
 */
public class MyCaseRequest extends ApiRequest<MyCaseResponse> {
	private String MedicalRecordDate;
	private String MedicalRecordType;
	private long patientId;
	private int pageNo;
	private int pageSize;

	/**
	 * 
	 * @param MedicalRecordDate
	 *            病案日期 如果你是查全部传null 就可以
	 * @param pageNo
	 *            当前页
	 * @param pageSize
	 *            分页显示条数
	 */
	public MyCaseRequest(String MedicalRecordType, long patientId,
			String MedicalRecordDate, int pageNo, int pageSize) {
		super();
		this.MedicalRecordDate = MedicalRecordDate;
		this.MedicalRecordType = MedicalRecordType;
		this.patientId = patientId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	@Override
	protected String getServiceComponent() {
		return "/UOTT/front/patient/findMedicalRecordByDate";
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Numeric values are joined with "" so they are sent as text; for example, patientId 42
		// becomes "42" and pageNo 1 becomes "1".
		params.put("patient.id", "" + patientId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		params.put("MedicalRecordType", MedicalRecordType);
		// TextUtils.isEmpty is true for both null and "", so either one skips the date field.
		if (!TextUtils.isEmpty(MedicalRecordDate)) {
			params.put("MedicalRecordDate", MedicalRecordDate);
		}
		return params;
	}

	@Override
	protected void onResponseReceived(int statusCode, String result)
			throws Exception {
		MyCaseResponse response = new MyCaseResponse(result);
		responseHandler.handleResponse(response);
	}

}
