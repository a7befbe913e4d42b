package com.dorreza.youtaicustmer2android.bean;

/**
 * One of today's doses: the drug and how and when to take it.
 */
public class TodayMedicine {
	private Drug drug;
	private String dosing;
	private String dosingFrequency;
	private String dosingTime;
	public Drug getDrug() {
		return drug;
	}
	public String getDosing() {
		return dosing;
	}
	public String getDosingFrequency() {
		return dosingFrequency;
	}
	public String getDosingTime() {
		return dosingTime;
	}

	/** The prescribed drug. */
	public static class Drug {
		private String name;
		private String size;
		private String brand;
		public String getName() {
			return name;
		}
		public String getSize() {
			return size;
		}
		public String getBrand() {
			return brand;
		}
	}
}
