/*
 * Gathers the data for a calibration certificate: four calibration result rows, four calibration
 * standard rows, a certificate number and a calibrated-by line. The constructor fills every row
 * with a fresh default object and both strings with "NA", so the getters return non-null values
 * unless a setter stores null. Both string setters replace empty input with "NA". The
 * calibrated-by setter also adds a label prefix. The error-code methods do nothing, and the error
 * code always reads 0.
 */
package com.soltevan.android.datamodels;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class GetCertificateResponseData implements HHDAppCommandResDataModel{
	/**
	 * Pre-fills all eight rows and both strings so a certificate can be read before any setter
	 * runs; each row gets its own instance, so changing one row object leaves the others alone.
	 */
	public GetCertificateResponseData(){
		calibrationRow1 = new CertificateCalibrationResultResModel();
		calibrationRow2 = new CertificateCalibrationResultResModel();
		CalibrationRow3 = new CertificateCalibrationResultResModel();
		CalibrationRow4 = new CertificateCalibrationResultResModel();
		
		standardRow1 = new CertificateCalibrationStandardResModel();
		standardRow2 = new CertificateCalibrationStandardResModel();
		standardRow3 = new CertificateCalibrationStandardResModel();
		standardRow4 = new CertificateCalibrationStandardResModel();
		certificateNumber = "NA";
		calibratedBy = "NA";
		
	}
	CertificateCalibrationResultResModel  calibrationRow1;
	CertificateCalibrationResultResModel  calibrationRow2;
	/**
	 * Rows 3 and 4 are reached through getCalibrationRow3/4 and setCalibrationRow3/4 like rows 1
	 * and 2; only the field names differ in case.
	 */
	CertificateCalibrationResultResModel  CalibrationRow3;
	CertificateCalibrationResultResModel  CalibrationRow4;
	
	CertificateCalibrationStandardResModel standardRow1;
	CertificateCalibrationStandardResModel standardRow2;
	CertificateCalibrationStandardResModel standardRow3;
	CertificateCalibrationStandardResModel standardRow4;
	String certificateNumber;
	String calibratedBy;
	
	public CertificateCalibrationResultResModel getCalibrationRow1() {
		return calibrationRow1;
	}
	public void setCalibrationRow1(CertificateCalibrationResultResModel calibrationRow1) {
		// Stores the caller's object itself, so later changes to it show through this getter;
		// passing null replaces the default row.
		this.calibrationRow1 = calibrationRow1;
	}
	public CertificateCalibrationResultResModel getCalibrationRow2() {
		return calibrationRow2;
	}
	public void setCalibrationRow2(CertificateCalibrationResultResModel calibrationRow2) {
		this.calibrationRow2 = calibrationRow2;
	}
	public CertificateCalibrationResultResModel getCalibrationRow3() {
		return CalibrationRow3;
	}
	public void setCalibrationRow3(CertificateCalibrationResultResModel calibrationRow3) {
		CalibrationRow3 = calibrationRow3;
	}
	public CertificateCalibrationResultResModel getCalibrationRow4() {
		return CalibrationRow4;
	}
	public void setCalibrationRow4(CertificateCalibrationResultResModel calibrationRow4) {
		CalibrationRow4 = calibrationRow4;
	}
	public CertificateCalibrationStandardResModel getStandardRow1() {
		return standardRow1;
	}
	public void setStandardRow1(CertificateCalibrationStandardResModel standardRow1) {
		this.standardRow1 = standardRow1;
	}
	public CertificateCalibrationStandardResModel getStandardRow2() {
		return standardRow2;
	}
	public void setStandardRow2(CertificateCalibrationStandardResModel standardRow2) {
		this.standardRow2 = standardRow2;
	}
	public CertificateCalibrationStandardResModel getStandardRow3() {
		return standardRow3;
	}
	public void setStandardRow3(CertificateCalibrationStandardResModel standardRow3) {
		this.standardRow3 = standardRow3;
	}
	public CertificateCalibrationStandardResModel getStandardRow4() {
		return standardRow4;
	}
	public void setStandardRow4(CertificateCalibrationStandardResModel standardRow4) {
		this.standardRow4 = standardRow4;
	}
	
	public String getCertificateNumber() {
		return certificateNumber;
	}
	public void setCertificateNumber(String certificateNumber) {
		// The argument must not be null, since isEmpty on null throws NullPointerException; an
		// empty string keeps the "NA" placeholder.
		if(certificateNumber.isEmpty()){
			this.certificateNumber = "NA";
		}else{
			this.certificateNumber = certificateNumber;			
		}
	}
	public String getCalibratedBy() {
		return calibratedBy;
	}
	public void setCalibratedBy(String calibratedBy) {
		if(calibratedBy.isEmpty()){
			this.calibratedBy = "NA";
		}else{
			// setCalibratedBy("Lab 3") stores "Calibrated By: Lab 3", so the getter returns
			// display-ready text; "" stores "NA" with no prefix, while " " is not empty and gets
			// the prefix.
			this.calibratedBy = "Calibrated By: "+calibratedBy;			
		}
	}
	@Override
	public void setErrorCode(int errorCode) {
	}
	@Override
	public int getErrorCode() {
		// Always 0; setErrorCode stores nothing.
		return 0;
	}
}
