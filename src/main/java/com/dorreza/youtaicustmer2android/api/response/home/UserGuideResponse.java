/*
 * Parses the JSON text: code is read if present, then each element of the userPicture array
 * becomes a UseGuide through GsonTools, in array order.
 */
package com.dorreza.youtaicustmer2android.api.response.home;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.UseGuide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of userPicture: the guide pages under "userPicture".
 */
public class UserGuideResponse extends APIResponse {

	/**
	 * Null when "userPicture" is missing, empty when it has no items.
	 */
	private List<UseGuide> datas;

	public UserGuideResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("userPicture")) {
			// getJSONArray throws when the key holds no array, and the constructor passes the
			// exception on.
			JSONArray jsonarray = obj.getJSONArray("userPicture");
			datas = new ArrayList<UseGuide>();
			for (int i = 0; i < jsonarray.length(); i++) {
				// Each element is turned back into JSON text, because GsonTools maps from a
				// string.
				datas.add(GsonTools.changeGsonToBean(jsonarray.get(i).toString(), UseGuide.class));
			}
		}
	}

	public List<UseGuide> getDatas() {
		return datas;
	}

}
