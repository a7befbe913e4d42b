package com.dorreza.youtaicustmer2android.api.response.pay;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of order: whether the order was paid; only the code is read.
 */
public class LocalPayResponse extends APIResponse {

	public LocalPayResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
	}

}
