/*
 * Parses code and surplusTime from the JSON text, each left at 0 when its key is missing.
 */
package com.dorreza.youtaicustmer2android.api.response.chatpay;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of setUp: the patient's remaining free days.
 */
public class IsFreeResponse extends APIResponse {

	private int surplusTime;

	public IsFreeResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("surplusTime")) {
			// org.json's getInt also accepts a numeric string and throws when the value cannot be
			// read as a number.
			surplusTime = obj.getInt("surplusTime");
		}
	}

	public int getSurplusTime() {
		return surplusTime;
	}

}
