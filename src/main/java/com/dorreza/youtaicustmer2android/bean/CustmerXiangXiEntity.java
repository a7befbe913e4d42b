package com.dorreza.youtaicustmer2android.bean;

/**
 * The logged-in patient's details, read with Gson from the top level of the login and profile
 * answers.
 */
public class CustmerXiangXiEntity {
	private Integer id;
	private String name;
	private String mobile;
	private String headPhoto;
	private String detailAdress;
	private boolean relation;
	private String province;
	private String city;
	private String district;
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public String getDetailAdress() {
		return detailAdress;
	}
	public boolean isRelation() {
		return relation;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getDistrict() {
		return district;
	}
}
