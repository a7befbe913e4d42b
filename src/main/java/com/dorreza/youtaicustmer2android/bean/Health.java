package com.dorreza.youtaicustmer2android.bean;

/**
 * One blood-pressure knowledge article; its int id selects the page shown.
 */
public class Health {
	private int id;
	private String title;
	private String createTime;
	private String picture;
	private String url;
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getPicture() {
		return picture;
	}
	public String getUrl() {
		return url;
	}
}
