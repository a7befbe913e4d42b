/*
 * Parses code, the doctor under data through GsonTools, and the msg and flag strings. data stays
 * null when the key is missing.
 */
package com.dorreza.youtaicustmer2android.api.response.mydoctor;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.MyDoctor;

import org.json.JSONObject;

/**
 * Answer of MyExclusiveDoctor: the patient's doctor under "data", a message and a flag.
 */
public class FindMyDoctorReponse extends APIResponse {

	private MyDoctor data;
	private String msg;
	/**
	 * "" when absent, never null.
	 */
	private String flag;

	public FindMyDoctorReponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("data")) {
			// getJSONObject throws when data holds no object; the object is turned back into text
			// for GsonTools.
			data = GsonTools.changeGsonToBean(obj.getJSONObject("data").toString(), MyDoctor.class);
		}
		// optString gives "" for a missing key, so msg, like flag, is not null then.
		msg = obj.optString("msg");
		flag = obj.optString("flag");
	}

	public MyDoctor getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public String getFlag() {
		return flag;
	}

}
