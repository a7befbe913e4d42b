/*
 * A serializable record of one stored blood pressure reading. It holds an id, systolic and
 * diastolic values, a date string and an hour, all as boxed Integers or text with plain accessors.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class MyIntergalBlood implements Serializable {

	private static final long serialVersionUID = 4598319342562809615L;
	/**
	 * Every numeric field is a boxed Integer and reads null when unset, so a caller must check
	 * before unboxing.
	 */
	private Integer id;
	private Integer systolicPressure;
	/**
	 * The hour is kept apart from measureDate, so a full point in time needs both values. The
	 * range of the hour is not checked here.
	 */
	private Integer hour;
	private String measureDate;
	private Integer diastolicPressure;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getSystolicPressure() {
		return systolicPressure;
	}
	public void setSystolicPressure(Integer systolicPressure) {
		this.systolicPressure = systolicPressure;
	}

	public Integer getHour() {
		return hour;
	}
	public void setHour(Integer hour) {
		this.hour = hour;
	}
	public String getMeasureDate() {
		return measureDate;
	}
	public void setMeasureDate(String measureDate) {
		this.measureDate = measureDate;
	}
	public Integer getDiastolicPressure() {
		return diastolicPressure;
	}
	public void setDiastolicPressure(Integer diastolicPressure) {
		this.diastolicPressure = diastolicPressure;
	}
	
	
	
}
