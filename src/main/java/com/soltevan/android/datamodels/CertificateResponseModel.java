/*
 * Holds one certificate result line: a test name, a unit, a certificate number and six float
 * readings. Unlike CertificateCalibrationResultResModel, only the unit setter changes its input.
 * Names are stored as given, and the floats are stored without a NaN check, so NaN passes through
 * to the getters.
 */
package com.soltevan.android.datamodels;

public class CertificateResponseModel implements HHDAppCommandResDataModel {
    /**
     * No initializer, so testName and unit are null until set, not "NA". getTestName and getUnit
     * can return null on a fresh object.
     */
    String testName;
    String unit;

    float reference, uncertainty, asFound, diffAsFound, asLeft, diffAsLeft;
    /**
     * Only certificateNumber starts as an empty string. The six floats start at 0f by Java
     * default.
     */
    String certificateNumber = "";

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Trims first. Blank becomes "NA", and "C" becomes "℃". Any other unit without a lowercase "t"
     * becomes "℉" (U+2109), so "F" gives "℉" here as in the result model. Null throws.
     */
    public void setUnit(String unit) {
        if (unit.trim().equals("")) {
            unit = "NA";
        } else if (unit.trim().equals("C")) {
            unit = "\u2103";
        } else if (!unit.trim().contains("t")) {
            unit = "\u2109";
        }

        this.unit = unit.trim();
    }

    public float getReference() {
        return reference;
    }

    public void setReference(float reference) {
        this.reference = reference;
    }

    public float getUncertainty() {
        return uncertainty;
    }

    public void setUncertainty(float uncertainty) {
        this.uncertainty = uncertainty;
    }

    public float getAsFound() {
        return asFound;
    }

    public void setAsFound(float asFound) {
        this.asFound = asFound;
    }

    public float getDiffAsFound() {
        return diffAsFound;
    }

    public void setDiffAsFound(float diffAsFound) {
        this.diffAsFound = diffAsFound;
    }

    public float getAsLeft() {
        return asLeft;
    }

    public void setAsLeft(float asLeft) {
        this.asLeft = asLeft;
    }

    public float getDiffAsLeft() {
        return diffAsLeft;
    }

    public void setDiffAsLeft(float diffAsLeft) {
        this.diffAsLeft = diffAsLeft;
    }

    /**
     * The error code is ignored, and getErrorCode always returns 0.
     */
    @Override
    public void setErrorCode(int errorCode) {

    }

    @Override
    public int getErrorCode() {
        return 0;
    }


    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }
}
