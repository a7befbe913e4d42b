/*
 * A serializable holder for four blood pressure bounds, an upper and a lower limit each for
 * systolic and diastolic, kept as text. A status code and a message sit in the same object, and
 * every field has a plain getter and setter.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class HeihtBloodValue implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -1228622614449009808L;
	/**
	 * All four bounds are Strings, so a caller comparing a reading against them must parse each
	 * one. Nothing here checks that a lower limit is below its upper limit.
	 */
	private String heightDiastolicLowerlimit;
	private String heightDiastolicToplimit;
	private String heightSystolicLowerlimit;
	private String heightSystolicToplimit;
	private String code;
	private String msg;
	public String getHeightDiastolicLowerlimit() {
		return heightDiastolicLowerlimit;
	}
	public void setHeightDiastolicLowerlimit(String heightDiastolicLowerlimit) {
		this.heightDiastolicLowerlimit = heightDiastolicLowerlimit;
	}
	public String getHeightDiastolicToplimit() {
		return heightDiastolicToplimit;
	}
	public void setHeightDiastolicToplimit(String heightDiastolicToplimit) {
		this.heightDiastolicToplimit = heightDiastolicToplimit;
	}
	public String getHeightSystolicLowerlimit() {
		return heightSystolicLowerlimit;
	}
	public void setHeightSystolicLowerlimit(String heightSystolicLowerlimit) {
		this.heightSystolicLowerlimit = heightSystolicLowerlimit;
	}
	public String getHeightSystolicToplimit() {
		return heightSystolicToplimit;
	}
	public void setHeightSystolicToplimit(String heightSystolicToplimit) {
		this.heightSystolicToplimit = heightSystolicToplimit;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
	
	
}
