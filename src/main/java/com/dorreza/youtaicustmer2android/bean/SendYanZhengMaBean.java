package com.dorreza.youtaicustmer2android.bean;

/**
 * Code and message of a verification or password answer, read with fastjson.
 */
public class SendYanZhengMaBean {
	private int code;
	private String msg;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
