/*
 * Parses the profile update reply into a status code plus the headPhoto and name strings. Any key
 * that is absent leaves its string field null.
 */
package com.dorreza.youtaicustmer2android.api.response.personinfo;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

public class PersonInfoResponse extends APIResponse {
	private String headPhoto;
	private String name;
	public PersonInfoResponse(String result) throws Exception {
		JSONObject obj=new JSONObject(result);
		if(obj.has("code")){
			code=obj.getInt("code");
		}
		if(obj.has("headPhoto")){
			headPhoto=obj.getString("headPhoto");
		}
		if(obj.has("name")){
			name=obj.getString("name");
		}
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public String getName() {
		return name;
	}
}
