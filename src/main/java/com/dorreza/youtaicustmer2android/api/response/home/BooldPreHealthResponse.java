/*
 * Parses a JSON reply into a status code and a list of Health beans. Each element of the know
 * array is turned back into text and bound to a Health object by GsonTools.
 */
package com.dorreza.youtaicustmer2android.api.response.home;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.Health;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BooldPreHealthResponse extends APIResponse {

	private List<Health> datas;

	public BooldPreHealthResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("know")) {
			JSONArray jsonarray = obj.getJSONArray("know");
			// The list is created only for a non-empty array, so getDatas returns null rather than
			// an empty list when know is missing or empty.
			if (null != jsonarray && jsonarray.length() > 0) {
				datas = new ArrayList<Health>();
				for (int i = 0; i < jsonarray.length(); i++) {
					Health data = GsonTools.changeGsonToBean(jsonarray.get(i)
							.toString(), Health.class);
					datas.add(data);
				}
			}
		}
	}

	public List<Health> getDatas() {
		return datas;
	}

}
