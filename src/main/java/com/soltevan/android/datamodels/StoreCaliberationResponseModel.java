package com.soltevan.android.datamodels;

/**
 * Result byte of a calibration command's reply. errorCode stays -1 until setErrorCode is called.
 */
public class StoreCaliberationResponseModel implements HHDAppCommandResDataModel {
    private int result;
    private int errorCode=-1;

    public int getResult() {
        return result;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode= errorCode;
    }
}
