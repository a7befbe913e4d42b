/*
 * A serializable record of one blood pressure measurement, with the same five fields and types as
 * HistoryBlood. Here each field is declared next to its accessors rather than at the top.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class MeasureBlood implements Serializable {

	private static final long serialVersionUID = 231039810602765563L;
	/**
	 * The type and time are free-form Strings, and this class does not validate them.
	 */
	private String measureType;
	public String getMeasureType() {
		return measureType;
	}
	public void setMeasureType(String measureType) {
		this.measureType = measureType;
	}
	private String measureTime;
	public String getMeasureTime() {
		return measureTime;
	}
	public void setMeasureTime(String measureTime) {
		this.measureTime = measureTime;
	}
	/**
	 * The readings are boxed Integers and read as null when unset, not 0, so a caller must check
	 * before unboxing.
	 */
	private Integer systolicPressure;
	public Integer getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(Integer systolicPressure) {
		this.systolicPressure = systolicPressure;
	}
	private Integer pulse;
	public Integer getPulse() {
		return pulse;
	}
	public void setPulse(Integer pulse) {
		this.pulse = pulse;
	}
	private Integer diastolicPressure;
	public Integer getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(Integer diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	
	
}
