/*
 * Holds one logged reading as text: site, job, device, temperature and humidity with their units,
 * a date and a time, plus a flag for readings that carry temperature only. Every value is stored
 * exactly as passed, with no parsing or checking. Only getTempUnitForLog derives anything from the
 * stored fields.
 */
package com.soltevan.android.datamodels;

public class AllLogsRecord {
    private String sitename;
    private String jobname;
    private String deviceName;
    private String temperature;
    private String humidity;
    private String tempUnit;
    private String humidityUnit;
    private String date;
    private String time;
    /**
     * Starts false. The no-arg constructor leaves it false and leaves every string field null.
     */
    private boolean isTempOnly = false;

    public AllLogsRecord() {
    }

    /**
     * The arguments are not in field order. deviceName comes seventh, after humidityUnit, and is
     * followed by date, time and the flag. A caller who passes the device name third would store
     * it in temperature.
     */
    public AllLogsRecord(String sitename, String jobname, String temperature, String humidity, String tempUnit
            , String humidityUnit, String deviceName, String date, String time, boolean isTempOnly) {
        this.sitename = sitename;
        this.jobname = jobname;
        this.deviceName = deviceName;
        this.temperature = temperature;
        this.humidity = humidity;
        this.tempUnit = tempUnit;
        this.humidityUnit = humidityUnit;
        this.date = date;
        this.time = time;
        this.isTempOnly = isTempOnly;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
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

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getSitename() {
        return sitename;
    }

    public String getJobname() {
        return jobname;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    /**
     * Only an exact "℃" gives "degC". Every other value gives "degF", including "℉", "NA" and the
     * empty string. A null tempUnit throws NullPointerException.
     */
    public String getTempUnitForLog() {
        return tempUnit.equals("℃") ? "degC" : "degF";
    }

    public void setHumidityUnit(String humidityUnit) {
        this.humidityUnit = humidityUnit;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSitename(String sitename) {
        this.sitename = sitename;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public boolean isTempOnly() {
        return isTempOnly;
    }

    public void setTempOnly(boolean tempOnly) {
        isTempOnly = tempOnly;
    }
}
