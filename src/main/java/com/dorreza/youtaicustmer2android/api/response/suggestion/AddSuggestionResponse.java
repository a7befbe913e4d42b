package com.dorreza.youtaicustmer2android.api.response.suggestion;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of addSuggest: whether the suggestion was saved; only the code is read.
 */
public class AddSuggestionResponse extends APIResponse {

	public AddSuggestionResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
	}

}
