/*
 * Holds one calibration result line: a test name and a unit as text, plus six float readings
 * (reference, uncertainty, as-found, as-left and the two diffs). The setters clean their input: an
 * empty name becomes "NA", the unit is mapped to a symbol, and NaN readings become 0f. As a result
 * the getters return "NA" and 0 rather than empty text or NaN. The error code methods are stubs.
 */
package com.soltevan.android.datamodels;

import android.annotation.SuppressLint;

public class CertificateCalibrationResultResModel implements HHDAppCommandResDataModel{
    /**
     * These defaults hold until a setter runs: "NA" for text and 0f for floats. A failed
     * setTestName call also keeps the previous name.
     */
    String testName     = "NA";
    String unit         = "NA";
    float reference     = 0f;
    float uncertainty   = 0f;
    float asFound       = 0f;
    float diffAsFound   = 0f;
    float asLeft        = 0f;
    float diffAsLeft    = 0f;

    public String getTestName() {
        return testName;
    }

    /**
     * Turns off Android lint's NewApi check for this method only.
     */
    @SuppressLint("NewApi")
    public void setTestName(String testName) {
        // A null name makes isEmpty throw NullPointerException. The catch prints the trace and
        // leaves testName unchanged, which is "NA" on a fresh object. A blank such as " " is not
        // empty, so it is stored as is.
        try {
            if(testName.isEmpty()){
                this.testName = "NA";
            }else{
                this.testName = testName;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Trims first. Blank becomes "NA", and "C" becomes "℃" (U+2103). Any other unit without a
     * lowercase "t" becomes "℉" (U+2109), so " F " gives "℉". Null throws, uncaught.
     */
    public void setUnit(String unit) {
        if (unit.trim().equals("")) {
            unit = "NA";
        } else if (unit.trim().equals("C")) {
            unit = "\u2103";
        } else if (!unit.trim().contains("t")) {
            unit = "\u2109";
        }

        // The trim also applies to units that are kept as they are, so " ft " contains "t" and is
        // stored as "ft".
        this.unit = unit.trim();
    }

    public float getReference() {
        return reference;
    }

    public void setReference(float reference) {
        // Every float setter here turns NaN into 0f. Negatives and infinities pass through
        // unchanged, so setReference(Float.POSITIVE_INFINITY) stores infinity.
        if (Float.isNaN(reference)) {
            this.reference = 0f;
        } else {
            this.reference = reference;
        }
    }

    public float getUncertainty() {
        return uncertainty;
    }

    public void setUncertainty(float uncertainty) {
        if (Float.isNaN(uncertainty)) {
            this.uncertainty = 0f;
        } else {
            this.uncertainty = uncertainty;
        }
    }

    public float getAsFound() {
        return asFound;
    }

    public void setAsFound(float asFound) {
        if (Float.isNaN(asFound)) {
            this.asFound = 0f;
        } else {
            this.asFound = asFound;
        }
    }

    public float getDiffAsFound() {
        return diffAsFound;
    }

    public void setDiffAsFound(float diffAsFound) {
        if (Float.isNaN(diffAsFound)) {
            this.diffAsFound = 0f;
        } else {
            this.diffAsFound = diffAsFound;
        }
    }

    public float getAsLeft() {
        return asLeft;
    }

    public void setAsLeft(float asLeft) {
        if (Float.isNaN(asLeft)) {
            this.asLeft = 0f;
        } else {
            this.asLeft = asLeft;
        }
    }

    public float getDiffAsLeft() {
        return diffAsLeft;
    }

    public void setDiffAsLeft(float diffAsLeft) {
        if (Float.isNaN(diffAsLeft)) {
            this.diffAsLeft = 0f;
        } else {
            this.diffAsLeft = diffAsLeft;
        }
    }

    /**
     * Discards the code. getErrorCode returns 0 whatever was passed here.
     */
    @Override
    public void setErrorCode(int errorCode) {

    }

    @Override
    public int getErrorCode() {
        return 0;
    }
}
