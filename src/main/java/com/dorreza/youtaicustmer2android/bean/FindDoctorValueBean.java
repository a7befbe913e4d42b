/*
 * A serializable value holder for one doctor record. It holds an id, name, mobile, hospital,
 * hospital and detail addresses, title, photo reference, two counts kept as text and a date kept
 * as text. Every field is read and written only through its matching getter and setter, with no
 * checks or conversion, so any field may be null until it is set.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class FindDoctorValueBean implements Serializable {

	/**
	 * Both counts are Strings, so any arithmetic or comparison needs the caller to parse them
	 * first, and a null or non-numeric value fails at that point.
	 */
	private String antihypertensiveAttainedNum;
	private String antihypertensiveFailuredNum;
	private String hospital;
	private String detailAddress;
	private String mobile;
	/**
	 * The id is a boxed Integer, so an unset id reads back as null rather than 0; a caller
	 * unboxing it to int must check for null first.
	 */
	private Integer id;
	private String name;
	private String accountPassword;
	private String headPhoto;
	private String technicalTitle;
	private String hospitalAddress;
	
	

	/**
	 * The date is kept as an unparsed String, and this class imposes no format on it.
	 */
	private String useNahTechnologyDate;
	
	public String getUseNahTechnologyDate() {
		return useNahTechnologyDate;
	}

	public void setUseNahTechnologyDate(String useNahTechnologyDate) {
		this.useNahTechnologyDate = useNahTechnologyDate;
	}

	public String getHospitalAddress() {
		return hospitalAddress;
	}

	public void setHospitalAddress(String hospitalAddress) {
		this.hospitalAddress = hospitalAddress;
	}

	public String getTechnicalTitle() {
		return technicalTitle;
	}

	public void setTechnicalTitle(String technicalTitle) {
		this.technicalTitle = technicalTitle;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAntihypertensiveAttainedNum() {
		return antihypertensiveAttainedNum;
	}

	public void setAntihypertensiveAttainedNum(String antihypertensiveAttainedNum) {
		this.antihypertensiveAttainedNum = antihypertensiveAttainedNum;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getAccountPassword() {
		return accountPassword;
	}

	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}

	public String getAntihypertensiveFailuredNum() {
		return antihypertensiveFailuredNum;
	}

	public void setAntihypertensiveFailuredNum(String antihypertensiveFailuredNum) {
		this.antihypertensiveFailuredNum = antihypertensiveFailuredNum;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
