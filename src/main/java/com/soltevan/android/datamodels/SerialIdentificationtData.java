package com.soltevan.android.datamodels;

/**
 * Serial identification reply: the serial number and the calibration due date (year as the offset
 * from 2001, month 1-12, day). A date part stays -1 when the reply carries no date.
 */
public class SerialIdentificationtData implements HHDAppCommandResDataModel {
    private String serialID = "";
    private int year = -1;
    private int month = -1;
    private int day = -1;
    private int errorCode = -1;

    public String getSerialID() {
        return serialID;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setSerialID(String serialID) {
        this.serialID = serialID;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
