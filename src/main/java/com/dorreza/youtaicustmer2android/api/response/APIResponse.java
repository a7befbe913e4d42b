package com.dorreza.youtaicustmer2android.api.response;

/**
 * Base of every parsed answer: subclasses parse the body in their constructor and set code
 * (0 when the body has none; 4000 means success).
 */
public abstract class APIResponse {

	protected int code;

	public int getCode() {
		return code;
	}

}
