/*
 * Carries the Measurement screen's shown temperature, humidity, date, time and battery texts
 * together with a first-click flag. All are set once by the constructor and afterwards only read
 * through getters, so the recreated screen gets exactly what the old one showed.
 */
package com.soltevan.android.datamodels;

/**
 * The Measurement screen's shown texts, handed to the screen recreated after a configuration change.
 */
public class MeasurementInstanceData {
	private String temperature;
	private String humidity;
	private String date;
	private String time;
	private String battery;
	private boolean firstClickFlag;

	public MeasurementInstanceData(String temperature, String humidity, String date, String time,
			String battery, boolean firstClickFlag) {
		this.temperature = temperature;
		this.humidity = humidity;
		this.date = date;
		this.time = time;
		this.battery = battery;
		this.firstClickFlag = firstClickFlag;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getBattery() {
		return battery;
	}

	public boolean isFirstClickFlag() {
		return firstClickFlag;
	}
}
