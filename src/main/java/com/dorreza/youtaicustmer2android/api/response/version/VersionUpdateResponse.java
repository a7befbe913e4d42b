/*
 * Parses the version-check JSON. Only code is guarded with has; the four version fields use
 * optString, which gives an empty string rather than null when a key is missing.
 */
package com.dorreza.youtaicustmer2android.api.response.version;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of getVersion: the latest version, read as strings, and its download URL.
 */
public class VersionUpdateResponse extends APIResponse {

	private String versionCode;
	private String versionName;
	private String description;
	private String url;

	public VersionUpdateResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		// versionCode is held as text even when the server sends a number, because optString
		// converts the value to its string form.
		versionCode = obj.optString("versionCode");
		versionName = obj.optString("versionName");
		description = obj.optString("description");
		url = obj.optString("url");
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

}
