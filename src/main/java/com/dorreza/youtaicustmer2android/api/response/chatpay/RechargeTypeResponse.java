package com.dorreza.youtaicustmer2android.api.response.chatpay;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of rechargeType: whether the payment type was set; only the code is read.
 */
public class RechargeTypeResponse extends APIResponse {

	public RechargeTypeResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
	}

}
