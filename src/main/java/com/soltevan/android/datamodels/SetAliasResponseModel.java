/*
 * Carries an int result code and an error code, with errorCode at -1 until setErrorCode changes
 * it.
 */
package com.soltevan.android.datamodels;

public class SetAliasResponseModel implements HHDAppCommandResDataModel {
    private int result;
    private int errorCode=-1;
     public SetAliasResponseModel()
     {}
    /**
     * Sets only result, and errorCode keeps -1; the no-argument form leaves result at 0.
     */
    public SetAliasResponseModel(int result)
    {
        this.result=result;
    }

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
