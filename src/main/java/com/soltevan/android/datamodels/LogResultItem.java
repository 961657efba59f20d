/*
 * Holds one log point: boxed Double temperature and relative humidity plus date and time strings.
 * The boxed values may be null, so unboxing a getter result into a double can throw
 * NullPointerException.
 */
package com.soltevan.android.datamodels;

public class LogResultItem {

	Double temperature;
	Double relativeHumidiy;
	String date;
	String time;
	
	public LogResultItem(Double temperature, Double relativeHumidiy, String date) {
		this.temperature = temperature;
		this.relativeHumidiy = relativeHumidiy;
		this.date = date;
		// Every item built with this constructor gets the same fixed time, whenever it is created;
		// use the four-argument constructor to carry a real time.
		this.time = "12:32:23";
	}

	public LogResultItem(Double temperature, Double relativeHumidiy,
			String date, String time) {
		this.temperature = temperature;
		this.relativeHumidiy = relativeHumidiy;
		this.date = date;
		this.time = time;		
	}

	public Double getTemperature() {
		return temperature;
	}

	public Double getRelativeHumidiy() {
		return relativeHumidiy;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public void setRelativeHumidiy(Double relativeHumidiy) {
		this.relativeHumidiy = relativeHumidiy;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
}
