/*
 * A plain holder for one reading: a date string, an hour, and systolic and diastolic values. It
 * has primitive int fields and is not marked Serializable.
 */
package com.dorreza.youtaicustmer2android.bean;

public class heightData {
	private String date;
	/**
	 * The primitive int fields default to 0, so a missing reading looks the same as a zero
	 * reading.
	 */
	private int diastolicPressure;
	private int hour;
	private int systolicPressure;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(int diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	public int getHour() {
		return hour;
	}
	public void setHour(int hour) {
		this.hour = hour;
	}
	public int getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(int systolicPressure) {
		this.systolicPressure = systolicPressure;
	}
	
	
}
