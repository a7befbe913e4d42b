package com.dorreza.youtaicustmer2android.api.response.password;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of retrievePassword: whether the password was reset; only the code is read.
 */
public class FindPasswordResponse extends APIResponse {

	public FindPasswordResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
	}

}
