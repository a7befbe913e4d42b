package com.dorreza.youtaicustmer2android.api.response.deductmoney;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of patientInqueryDoctor: whether a consultation fee was deducted; only the code is read.
 */
public class DeductmoneyResponse extends APIResponse {

	public DeductmoneyResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
	}

}
