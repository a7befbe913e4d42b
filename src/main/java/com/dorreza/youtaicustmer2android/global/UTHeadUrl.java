package com.dorreza.youtaicustmer2android.global;

/**
 * Base URL (no trailing slash) of the blood-pressure summary call and the share icon.
 */
public class UTHeadUrl {
	public static String utheadurl = "https://www.uott.example/UOTT";
}
