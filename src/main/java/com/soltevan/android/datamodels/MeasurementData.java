/*
 * Carries one measurement reply: temperature and humidity with their unit strings, a battery
 * level, calibration value strings, an error code, and date, time and sort-date fields. The date,
 * time and sort-date getters ignore stored values. Each call overwrites its field with the current
 * clock reading and returns that, so setDate, setTime and setSortdate have no effect seen through
 * those getters. Two getter/setter pairs, differing only in letter case, share the humidity
 * calibration field.
 */
package com.soltevan.android.datamodels;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Data Model - Measurement Data
 */

@SuppressLint("SimpleDateFormat")
public class MeasurementData implements HHDAppCommandResDataModel {

	private float temperature;
	private float humidity;
	
	private String tempUnit;
	private String humidityUnit;
	/**
	 * A Java byte is signed, so values above 127 read back as negative numbers.
	 */
	private byte batteryLevel;
	/**
	 * Starts at -1 and keeps that value until setErrorCode stores another code.
	 */
	private int errorCode = -1;
	private String date;
	private String time;
	private String humicalibrationval;
	private long sortdate;
	private String tempcalibrationval;

	/**
	 * Log tag for the Log.d calls below.
	 */
	private static final String TAG = MeasurementData.class.getSimpleName();
	
	

	public static String getTag() {
		return TAG;
	}

	public float getTemperature() {
		return temperature;
	}

	public float getHumidity() {
		return humidity;
	}

	public String getTempUnit() {
		return tempUnit;
	}

	public String getHumidityUnit() {
		return humidityUnit;
	}

	public byte getBatteryLevel() {
		return (batteryLevel);
	}
	
	// Returns the current date, not the stored one
	public String getDate() {
		Date d = new Date();
		// Gives a zero-padded month/day/four-digit-year text in the device's default time zone; a
		// new formatter is built on each call.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		date = df.format(d);
		Log.d(TAG, "returning date:" + date);
	  
		return date;
	}
	
	// Returns the current time, not the stored one
	public String getTime() {
		Date d = new Date();
		// HH is the 24-hour clock, so 3 pm reads 15:00:00.
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		time = df.format(d);
		Log.d(TAG, "returning time:" + time);
	   
		return time;
	}
	
	public String getHumicalibrationval() {
	   	return humicalibrationval;
	}
	
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}

	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}

	public void setTempUnit(String tempUnit) {
		this.tempUnit = tempUnit;
	}

	public void setHumidityUnit(String humidityUnit) {
		this.humidityUnit = humidityUnit;
	}

	public void setBatteryLevel(byte batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setHumicalibrationval(String humicalibrationval) {
		this.humicalibrationval = humicalibrationval;
	}
	
	@Override
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	/**
	 * Reads the same field as getHumicalibrationval; the setter below also writes that shared
	 * field.
	 */
	public String getHumiCalibrationval() {
		return humicalibrationval;
	}
	public void setHumiCalibrationval(String humicalibrationval) {
		this.humicalibrationval = humicalibrationval;
	}
	public String getTempcalibrationval() {
		return tempcalibrationval;
	}
	public void setTempcalibrationval(String tempcalibrationval) {
		this.tempcalibrationval = tempcalibrationval;
	}

	public long getSortdate() {
		// Milliseconds since the epoch at the moment of the call, so two calls in a row can return
		// different values.
		sortdate = Calendar.getInstance().getTimeInMillis();
		return sortdate;
	}

	public void setSortdate(long sortdate) {
		this.sortdate = sortdate;
	}

	public String getTempUnitForLog() {
		// Only the exact one-character unit string compared here maps to "degC"; any other value
		// maps to "degF", and a null tempUnit throws NullPointerException.
		return tempUnit.equals("\u2103") ?  "degC" : "degF";
	}
	
}
