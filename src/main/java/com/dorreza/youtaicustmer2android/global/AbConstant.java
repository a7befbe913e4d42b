package com.dorreza.youtaicustmer2android.global;

/**
 * App-wide state of the monitor pairing and measuring screens.
 */
public class AbConstant {

	/** 1 idle, 2 connected or lost, 3 services discovered, 4 saved device to reconnect. */
	public static int shiFouPei = 1;
	public static boolean isLoadData = false;
	public static boolean isPeiDui = false;
	public static boolean isNewUser = true;
	public static boolean isUnbindService = false;
	public static boolean isToastDuan = false;
	/** 1: dismiss the waiting dialog on disconnect. */
	public static int isRemovePressDialog = 0;
	public static String heightDiastolicLowerlimit;
	public static String heightDiastolicToplimit;
	public static String heightSystolicLowerlimit;
	public static String heightSystolicToplimit;
	private static String sheBeiNameFromHouTai;

	/** The monitor name bound to the patient on the server. */
	public static String getSheBeiNameFromHouTai() {
		return sheBeiNameFromHouTai;
	}

	public static void setSheBeiNameFromHouTai(String name) {
		sheBeiNameFromHouTai = name;
	}
}
