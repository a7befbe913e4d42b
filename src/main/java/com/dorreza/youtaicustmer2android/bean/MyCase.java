package com.dorreza.youtaicustmer2android.bean;

import java.util.List;

/**
 * One medical record with its relative picture paths (the key is spelled "pictrue").
 */
public class MyCase {
	private String createTime;
	private String conclusion;
	private List<String> pictrue;
	public String getCreateTime() {
		return createTime;
	}
	public String getConclusion() {
		return conclusion;
	}
	public List<String> getPictrue() {
		return pictrue;
	}
}
