/*
 * Parses a JSON reply into a status code and a list of strings. Each string comes from one element
 * of the MedicalRecord array and is formed by joining that element's content and note text.
 */
package com.dorreza.youtaicustmer2android.api.response.chatpay;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChatTypeResponse extends APIResponse {

	private List<String> datas;

	public GetChatTypeResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("MedicalRecord")) {
			JSONArray jsonarray = obj.getJSONArray("MedicalRecord");
			// datas stays null when the array is empty, so callers of getDatas must check for null
			// and not only for emptiness.
			if (null != jsonarray && jsonarray.length() > 0) {
				datas = new ArrayList<String>();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject objs = jsonarray.getJSONObject(i);
					// Starting from "" means a missing field adds nothing. For example, content
					// "A" and note "B" give "AB", and an element with neither gives "".
					String mData = "";
					if (objs.has("content")) {
						mData += objs.getString("content");
					}
					if (objs.has("note")) {
						mData += objs.getString("note");
					}
					datas.add(mData);
				}
			}
		}
	}

	public List<String> getDatas() {
		return datas;
	}

}
