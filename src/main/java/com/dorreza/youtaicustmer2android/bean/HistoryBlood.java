/*
 * A serializable record of one blood pressure measurement: systolic and diastolic values, pulse, a
 * measurement type and a time, each exposed through a plain getter and setter.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class HistoryBlood implements Serializable {

	private static final long serialVersionUID = 3324676704934303811L;
	private String measureType;
	/**
	 * The type and time are kept as Strings with no format imposed here.
	 */
	private String measureTime;
	/**
	 * The readings are boxed Integers, so an absent value stays null, and unboxing it to int
	 * without a check throws NullPointerException.
	 */
	private Integer systolicPressure;
	private Integer pulse;
	private Integer diastolicPressure;
	public String getMeasureType() {
		return measureType;
	}
	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}
	public String getMeasureTime() {
		return measureTime;
	}
	public void setMeasureTime(String measureTime) {
		this.measureTime = measureTime;
	}
	public Integer getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(Integer systolicPressure) {
		this.systolicPressure = systolicPressure;
	}
	public Integer getPulse() {
		return pulse;
	}
	public void setPulse(Integer pulse) {
		this.pulse = pulse;
	}
	public Integer getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(Integer diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	
	
}
