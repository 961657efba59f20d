package com.soltevan.android.datamodels;

/**
 * Result byte of a calibration command's reply; the same shape as the alias reply.
 */
public class CaliberationResponseModel extends SetAliasResponseModel {
}
