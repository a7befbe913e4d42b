/*
 * Stand-in for the Baidu location SDK's BDLocation: a place read from
 * "province,city,district,latitude,longitude".
 */
package com.baidu.location;

public class BDLocation {

	private final String[] parts;

	BDLocation(String place) {
		parts = place.split(",");
	}

	public String getProvince() {
		return parts[0];
	}

	public String getCity() {
		return parts[1];
	}

	public String getDistrict() {
		return parts[2];
	}

	public double getLatitude() {
		return Double.parseDouble(parts[3]);
	}

	public double getLongitude() {
		return Double.parseDouble(parts[4]);
	}
}
