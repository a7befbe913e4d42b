/*
 * Mutable holder of the saved user's id, name, mobile, photo, community address and relation flag.
 * It is filled through setters and read through getters, with no logic of its own. Each field
 * stays at zero, null or false until it is set.
 */
package com.dorreza.youtaicustmer2android.bean;

/**
 * The locally saved user (see UserDao).
 */
public class User {
	private long userId;
	private String userName;
	private String mobile;
	private String headPhoto;
	private String shequaddress;
	private boolean relation;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public String getShequaddress() {
		return shequaddress;
	}
	public void setShequaddress(String shequaddress) {
		this.shequaddress = shequaddress;
	}
	public boolean isRelation() {
		return relation;
	}
	public void setRelation(boolean relation) {
		this.relation = relation;
	}
}
