/*
 * Parses the medical-record reply into a status code, a string form of that code and a list of
 * MyCase beans. The beans are built from the MedicalRecord array with GsonTools, and the list
 * stays null when the array is missing or empty.
 */
package com.dorreza.youtaicustmer2android.api.response.personinfo;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.MyCase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCaseResponse extends APIResponse {
	private String mCode;
	private List<MyCase> datas;

	public MyCaseResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		// If code cannot be read as an int, getInt throws and the catch reads it as a string
		// instead, leaving code unchanged. For example, 200 gives mCode "200", and when the key is
		// absent mCode is whatever code already held, as text.
		try {
			if (obj.has("code")) {
				code = obj.getInt("code");
			}
			mCode = code + "";
		} catch (Exception e) {
			mCode = obj.getString("code");
		}

		if (obj.has("MedicalRecord")) {
			JSONArray array = obj.getJSONArray("MedicalRecord");
			if (null != array && array.length() > 0) {
				datas = new ArrayList<MyCase>();
				for (int i = 0; i < array.length(); i++) {
					MyCase data = GsonTools.changeGsonToBean(array.get(i)
							.toString(), MyCase.class);
					datas.add(data);
				}
			}
		}
	}

	public String getmCode() {
		return mCode;
	}

	public List<MyCase> getDatas() {
		return datas;
	}
}
