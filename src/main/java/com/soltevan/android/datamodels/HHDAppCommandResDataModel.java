/*
 * Shared contract letting command response models store and report an error code.
 */
package com.soltevan.android.datamodels;

public interface HHDAppCommandResDataModel {
	void setErrorCode(int errorCode);
	int getErrorCode();
}
