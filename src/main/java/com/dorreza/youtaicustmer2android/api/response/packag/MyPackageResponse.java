/*
 * Parses code and accountBalance, each left at 0 when its key is missing.
 */
package com.dorreza.youtaicustmer2android.api.response.packag;

import com.dorreza.youtaicustmer2android.api.response.APIResponse;

import org.json.JSONObject;

/**
 * Answer of myAccountBalance: the patient's balance.
 */
public class MyPackageResponse extends APIResponse {

	private double accountBalance;

	public MyPackageResponse(String result) throws Exception {
		JSONObject obj = new JSONObject(result);
		if (obj.has("code")) {
			code = obj.getInt("code");
		}
		if (obj.has("accountBalance")) {
			// getDouble also takes an integer, e.g. 12 gives 12.0; without the key the wallet
			// shows 0.00.
			accountBalance = obj.getDouble("accountBalance");
		}
	}

	public double getAccountBalance() {
		return accountBalance;
	}

}
