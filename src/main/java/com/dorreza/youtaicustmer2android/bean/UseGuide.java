package com.dorreza.youtaicustmer2android.bean;

/**
 * One page of the user guide; picture is a relative path.
 */
public class UseGuide {
	private String picture;
	public String getPicture() {
		return picture;
	}
}
