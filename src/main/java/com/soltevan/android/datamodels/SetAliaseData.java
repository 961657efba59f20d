/*
 * Holds temperature, humidity, their unit characters, a battery level byte and an error code, each
 * through plain accessors. getDate and getTime each format the current system clock at the moment
 * of the call. Each writes the result into date or time and logs it before returning it.
 */
package com.soltevan.android.datamodels;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetAliaseData implements HHDAppCommandResDataModel {
    private static String TAG = "MeasurementData";
    private float temperature;
    private float humidity;
    private char tempUnit;
    private char humidityUnit;
    private byte batteryLevel;
    private String date;
    private String time;
    /**
     * Starts at -1 until setErrorCode stores a value.
     */
    private int errorCode=-1;

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public char getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(char tempUnit) {
        this.tempUnit = tempUnit;
    }

    public char getHumidityUnit() {
        return humidityUnit;
    }

    public void setHumidityUnit(char humidityUnit) {
        this.humidityUnit = humidityUnit;
    }

    public byte getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(byte batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Builds a new formatter on each call, using a month/day/four-digit-year pattern with the
     * device's default time zone and locale. The annotation silences the lint warning about
     * creating SimpleDateFormat without an explicit locale.
     */
    @SuppressLint("SimpleDateFormat")
	public String getDate() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        date = df.format(now);
        Log.d(TAG, "returning date:" + date);
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * HH gives a 24-hour clock with zero padding, so a quarter past three in the afternoon prints
     * as 15:15:00.
     */
    @SuppressLint("SimpleDateFormat")
	public String getTime() {
        Date now = new Date();
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        time = df.format(now);
        Log.d(TAG, "returning time:" + time);
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode= errorCode;
    }
}
