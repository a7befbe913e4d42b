/*
 * Groups a status code and message with three nested parts, height, left and right, of types
 * heightData, leftData and rightData.
 */
package com.dorreza.youtaicustmer2android.bean;

public class myBloodData {
	private String code;
	/**
	 * Each nested part is null until it is set, so a caller must check it before reading the
	 * values inside.
	 */
	private heightData height;
	private leftData left;
	private String msg;
	private rightData right;
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public heightData getHeight() {
		return height;
	}
	public void setHeight(heightData height) {
		this.height = height;
	}
	public leftData getLeft() {
		return left;
	}
	public void setLeft(leftData left) {
		this.left = left;
	}
	public rightData getRight() {
		return right;
	}
	public void setRight(rightData right) {
		this.right = right;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
