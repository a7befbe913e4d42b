/*
 * A serializable summary of a doctor. It holds a name, mobile, photo reference, account balance,
 * day count and payment type code, each with a plain getter and setter pair.
 */
package com.dorreza.youtaicustmer2android.bean;

import java.io.Serializable;

public class MyDoctor  implements Serializable{

	private static final long serialVersionUID = -2893270683752375030L;
	private String doctorHeadPhoto;
	private String doctorName;
	/**
	 * The balance is a primitive double, so it reads 0.0 when it has never been set.
	 */
	private double accountBalance;
	private String doctorMobile;
	/**
	 * This field and paymentTypeCode are primitive ints, so an unset value reads 0 and cannot be
	 * told apart from a real zero.
	 */
	private int hasManyDay;
	
	public int getHasManyDay() {
		return hasManyDay;
	}
	public void setHasManyDay(int hasManyDay) {
		this.hasManyDay = hasManyDay;
	}
	public String getDoctorHeadPhoto() {
		return doctorHeadPhoto;
	}
	public void setDoctorHeadPhoto(String doctorHeadPhoto) {
		this.doctorHeadPhoto = doctorHeadPhoto;
	}
	public String getDoctorMobile() {
		return doctorMobile;
	}
	public void setDoctorMobile(String doctorMobile) {
		this.doctorMobile = doctorMobile;
	}
	public double getAccountBalance() {
		return accountBalance;
	}
	public void setAccountBalance(double accountBalance) {
		this.accountBalance = accountBalance;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public int getPaymentTypeCode() {
		return paymentTypeCode;
	}
	public void setPaymentTypeCode(int paymentTypeCode) {
		this.paymentTypeCode = paymentTypeCode;
	}
	/**
	 * The field is declared after its accessors, and Java field order makes no difference to them.
	 */
	private int paymentTypeCode;
	
}
