/*
 * Parses a JSON reply into a status code, the createTime string and a list of TodayMedicine beans
 * taken from todayDosage.dosage. Each dosage element is turned back into text and bound by
 * GsonTools. Every key is optional, and a missing one leaves the matching value at its default.
 */
package com.dorreza.youtaicustmer2android.api.response.medicine;

import com.easemob.easeui.utils.GsonTools;
import com.dorreza.youtaicustmer2android.api.response.APIResponse;
import com.dorreza.youtaicustmer2android.bean.TodayMedicine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToadyMedicineResponse extends APIResponse {
	private String time;
	private List<TodayMedicine> datas;

	public ToadyMedicineResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("createTime")) {
			time = obj.getString("createTime");
		}
		if (obj.has("todayDosage")) {
			JSONObject doctorOrderAndDosage = obj.getJSONObject("todayDosage");
			if (doctorOrderAndDosage.has("dosage")) {
				JSONArray dosage = doctorOrderAndDosage.getJSONArray("dosage");
				// datas stays null unless dosage has at least one element, so callers must check
				// for null.
				if (null != dosage && dosage.length() > 0) {
					datas = new ArrayList<TodayMedicine>();
					for (int i = 0; i < dosage.length(); i++) {
						TodayMedicine data = GsonTools.changeGsonToBean(
								dosage.get(i).toString(), TodayMedicine.class);
						datas.add(data);
					}
				}
			}
		}
	}

	public String getTime(){
		return time;
	}
	public List<TodayMedicine> getDatas() {
		return datas;
	}
}
