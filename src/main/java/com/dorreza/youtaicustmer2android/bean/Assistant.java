package com.dorreza.youtaicustmer2android.bean;

/**
 * Customer-service assistant from the customerService answer; its mobile is the chat user name.
 */
public class Assistant {
	private String mobile;
	public String getMobile() {
		return mobile;
	}
}
