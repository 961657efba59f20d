/*
 * Holds one calibration standard entry as four strings: an ID, a description, an uncertainty, and
 * who calibrated it. All four start empty and are stored as given, null included. The error code
 * methods of HHDAppCommandResDataModel are stubs: the setter ignores its value and the getter
 * returns 0.
 */
package com.soltevan.android.datamodels;

import android.annotation.SuppressLint;

/**
 * The lint suppression covers the whole class.
 */
@SuppressLint("NewApi")
public class CertificateCalibrationStandardResModel implements HHDAppCommandResDataModel {
    String bapiID       = "";
    String description = "";
    String Uncertainty = "";

    String CalibratedBy = "";

    public String getBapiID() {
        return bapiID;
    }

    public void setBapiID(String bapiID) {
        this.bapiID = bapiID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUncertainty() {
        return Uncertainty;
    }

    public void setUncertainty(String uncertainty) {
        Uncertainty = uncertainty;
    }

    @Override
    public void setErrorCode(int errorCode) {

    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    public String getCalibratedBy() {
        return CalibratedBy;
    }

    public void setCalibratedBy(String calibratedBy) {
        CalibratedBy = calibratedBy;
    }
}
