/*
 * Parses the JSON answer that carries a new order number; code and orderNo are each read only when
 * present, so a missing key leaves that field at its default.
 */
package com.dorreza.youtaicustmer2android.api.response.pay;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of toOrderNo: the number of the new order.
 */
public class GetPayNoResponse extends APIResponse {

	private String orderNo;

	public GetPayNoResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("orderNo")) {
			orderNo = obj.getString("orderNo");
		}
	}

	public String getOrderNo() {
		return orderNo;
	}

}
