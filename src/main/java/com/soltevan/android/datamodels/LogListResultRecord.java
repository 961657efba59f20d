/*
 * Holds one logged reading: temperature and humidity with their unit strings, the device name, a
 * location tag and ID, a log ID, date and time strings, and a temperature-only flag. The
 * six-argument constructor fills the reading, its units, the device and the location tag. Date and
 * time stay null, both IDs stay 0 and the flag stays false until their setters run. The
 * no-argument constructor leaves every field at its default so the record can be filled through
 * setters alone.
 */
package com.soltevan.android.datamodels;

public class LogListResultRecord {

	/*********************** Data Model ****************************/
	
	private float temperature ;
	private float humidity ;
	private String tempUnit;
	private String humidityUnit;
	private String deviceName;
	private String locationTag;
	private String date;
	private String time;
	/**
	 * Both IDs are 0 until setLocationID or setLogID is called; neither constructor sets them.
	 */
	private int  locationID;
	private int logID;
	/**
	 * Defaults to false; only setTempOnly changes it, since neither constructor takes it.
	 */
	private boolean isTempOnly= false;
	

	/********************* Constructor ****************************/
	
	public  LogListResultRecord() {
		
	}
	
	/**
	 * The argument order (location tag, temperature, humidity, temperature unit, humidity unit,
	 * device name) differs from the field order. Swapping the two floats or the two unit strings
	 * still compiles, so callers must follow this order.
	 */
	public  LogListResultRecord(String locationTag,float temperature,float humidity,
	 String tempUnit,String humidityUnit,String deviceName) {

		this.temperature = temperature;
		this.humidity = humidity;
		this.deviceName = deviceName;
		this.locationTag = locationTag;
		this.tempUnit = tempUnit;
		this.humidityUnit = humidityUnit;
	}

	/********************* Getter Methods *******************************/
	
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

	public String getDeviceName() {
		return deviceName;
	}

	public String getLocationTag() {
		return locationTag;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
	public int getLocationID() {
		return locationID;
	}
	
	public int getLogID() {
		return logID;
	}
	
	/******************** Setter Methods **********************************/
	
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

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setLocationTag(String locationTag) {
		this.locationTag = locationTag;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public void setLocationID(int id) {
		this.locationID = id;
	}
	
	public void setLogID(int id) {
		this.logID = id;
	}
	/**
	 * Named in the boolean-property style, so the getter is isTempOnly rather than getTempOnly.
	 */
	public boolean isTempOnly() {
		return isTempOnly;
	}
	public void setTempOnly(boolean isTempOnly) {
		this.isTempOnly = isTempOnly;
	}
	
	
}
