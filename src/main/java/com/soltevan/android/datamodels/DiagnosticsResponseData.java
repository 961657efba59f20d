/*
 * Holds a device's diagnostics reply: a day/month/year triple, configuration and certificate
 * status codes, an alias, a firmware revision number and five string readings. Most members are
 * plain accessors. The five reading setters turn null, empty or "0" into "0.0". The interface's
 * error-code pair does nothing here, so the error code always reads 0.
 */
package com.soltevan.android.datamodels;

public class DiagnosticsResponseData implements HHDAppCommandResDataModel{
	
	int day;
	int month;
	int year;
	int deviceConfigurationStatus;
	String aliasName;
	/**
	 * Stays 2.2 until setFirmwareRevisionNumber is called; the cast means the field holds the
	 * nearest float to 2.2, not the exact decimal.
	 */
	float firmwareRevisionNumber = (float) 2.2;
	String valueD1;
	String valueD2;
	String valueA;
	String valueB;
	String valueC;
	int deviceCertificateStatus;
	
	public int getDay() {
		return day;
	}
	public int getMonth() {
		return month;
	}
	public int getYear() {
		return year;
	}
	public int getDeviceConfigurationStatus() {
		return deviceConfigurationStatus;
	}
	public String getAliasName() {
		return aliasName;
	}
	public float getFirmwareRevisionNumber() {
		return firmwareRevisionNumber;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setMonth(int month) {
		this.month = month;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public void setDeviceConfigurationStatus(int deviceConfigurationStatus) {
		this.deviceConfigurationStatus = deviceConfigurationStatus;
	}
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
	public void setFirmwareRevisionNumber(float firmwareRevisionNumber) {
		try{
		this.firmwareRevisionNumber = firmwareRevisionNumber;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns null until setD1 has been called at least once; the other reading getters behave the
	 * same way.
	 */
	public String getD1() {
		return valueD1;
	}
	public String getD2() {
		return valueD2;
	}
	public String getA() {
		return valueA;
	}
	public String getB() {
		return valueB;
	}
	public String getC() {
		return valueC;
	}
	public void setD1(String valueD1) {
		// setD1(null), setD1("") and setD1("0") all store "0.0"; anything else, such as "0.00" or
		// " 0", is stored unchanged.
		this.valueD1 = (valueD1 == null || valueD1.equals("") || valueD1.equals("0")) ? "0.0" : valueD1;
	}
	public void setD2(String valueD2) {
		this.valueD2 = (valueD2 == null || valueD2.equals("") || valueD2.equals("0")) ? "0.0" : valueD2;
	}
	public void setA(String valueA) {
		this.valueA = (valueA == null || valueA.equals("") || valueA.equals("0")) ? "0.0" : valueA;
	}
	public void setB(String valueB) {
		this.valueB = (valueB == null || valueB.equals("") || valueB.equals("0")) ? "0.0" : valueB;
	}
	public void setC(String valueC) {
		this.valueC = (valueC == null || valueC.equals("") || valueC.equals("0")) ? "0.0" : valueC;
	}
	/**
	 * The code is discarded; no field keeps it.
	 */
	@Override
	public void setErrorCode(int errorCode) {
	}
	@Override
	public int getErrorCode() {
		// A constant, whatever was passed to setErrorCode.
		return 0;
	}
	public int getDeviceCertificateStatus() {
		return deviceCertificateStatus;
	}
	public void setDeviceCertificateStatus(int deviceCertificateStatus) {
		this.deviceCertificateStatus = deviceCertificateStatus;
	}

}
