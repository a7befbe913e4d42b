package com.dorreza.youtaicustmer2android.bean;

/**
 * One home-page manual card; picture is an absolute URL.
 */
public class HomeManual {
	private String userManualType;
	private String picture;
	private String title;
	private String content;
	public String getUserManualType() {
		return userManualType;
	}
	public String getPicture() {
		return picture;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
}
