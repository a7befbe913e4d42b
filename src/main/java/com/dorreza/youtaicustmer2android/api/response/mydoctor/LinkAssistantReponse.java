/*
 * Parses code, then maps the data object to an Assistant through GsonTools.
 */
package com.dorreza.youtaicustmer2android.api.response.mydoctor;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.Assistant;

import org.json.JSONObject;

/**
 * Answer of customerService: the assistant under "data".
 */
public class LinkAssistantReponse extends APIResponse {

	private Assistant data;

	public LinkAssistantReponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		// Without a data key the field stays null, so callers must check getData.
		if (obj.has("data")) {
			data = GsonTools.changeGsonToBean(obj.getJSONObject("data").toString(), Assistant.class);
		}
	}

	public Assistant getData() {
		return data;
	}

}
