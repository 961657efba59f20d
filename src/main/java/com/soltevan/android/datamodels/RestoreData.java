/*
 * Holds a set of independent values: int indices, boolean flags, strings, one list and three model
 * objects, each behind a plain getter and setter with no logic linking any two fields. A caller
 * writes the values it wants kept through the setters and later reads them back through the
 * getters. Nothing enforces an order, and a field that is never set keeps its initializer. No
 * setter checks its argument, so negative ints, null strings and null references are stored as
 * given. Object fields are passed in and out by reference, so the holder and its callers share the
 * same list and model instances.
 */
package com.soltevan.android.datamodels;

import java.util.ArrayList;

/**
 * Has only the implicit no-argument constructor, so a new instance always starts from the field
 * initializers below.
 */
public class RestoreData {
	/**
	 * Every int field starts at 0 except LoggingTimeSelected, which starts at -1; no index is
	 * checked against any range here.
	 */
	private int hhdbapiflipper_index=0;
	private int visibleTabIndex=0;
	private boolean isMeasurementProgressDialogShowing=false;
	private boolean isLogSettingDialogShowing=false;
	private boolean isLocationTagDialogShowing_measurement=false;
	private boolean isLocationTagDialogShowing_setting=false;
	private boolean isCalibrationAlertDialogShowing=false;
	/**
	 * String fields start as the empty string rather than null, so a getter called before its
	 * setter returns an empty value; a setter can still store null.
	 */
	private String locationTag="";
	/**
	 * These two flags start as true, while every other boolean here starts as false.
	 */
	private boolean isSetJobClick=true;
	private boolean isFirstClickFlag=true;
	private boolean isAppCloseConfirmDialogShowing=false;
	private boolean isCalibrationConfirmDialog=false;
	private int scanCount=0;
	private int loglistflipper_index=0;
	private int selectedDeviceIndex=0;
	private int selectedLocationTagIndex=0;
	private boolean isSiteDeleteConfirmShowing=false;
	private boolean isJobDeleteConfirmShowing=false;
	/**
	 * Although it is named as an index, this is held as a String and starts empty, not at a
	 * number.
	 */
	private String deleteSiteIndex="";
	private int settingFlipper_index=0;
	private boolean isCaliPasswordDialogShowing=false;
	private boolean isSettingProgressDialogShowing=false;
	/**
	 * These entered strings are kept exactly as the setters receive them; nothing here compares
	 * the current entry with its verification copy.
	 */
	private String caliPasswordEntered="";
	private boolean isCaliPassChangeDialogShowing=false;
	private String caliPrevPasswordEntered="";
	private String caliCurrPasswordEntered="";
	private String caliCurrPasswordEntered_Verification="";
	private boolean isAliasNameDialogShowing=false;
	private boolean isConnected = false;
	private String aliasNameInput="";
	private boolean isDeviceListStarted=false;
	private boolean isShowRestoreToDefaultConfirm=false;
	private boolean isBluetoothRequestDialogShowing=false;
	private boolean isAppBrowseRequestDialogShowing=false;
	private boolean isNoDeviceDialogShowing=false;
	private boolean isParentSetting=false;
	private boolean isLoggingTimeDialogShowing=false;
	/**
	 * Starts at -1 while the other ints start at 0, so a freshly built instance can be told apart
	 * from one whose setter stored 0.
	 */
	private int LoggingTimeSelected=-1;
	private boolean SwitchLogSettingToggled=false;
	private int certificateViewFlipperIndex=0;
	/**
	 * Created eagerly, so getCalibration_model returns a usable object until a caller replaces it
	 * through the setter, possibly with null.
	 */
	private CalibrationModel calibration_model=new CalibrationModel();
	private int diagnosticViewFlipperVisibleChild=0;
    /**
     * The only object field that starts as null; getmDiagnosticsResponseData returns null until
     * setmDiagnosticsResponseData stores a value.
     */
    private DiagnosticsResponseData mDiagnosticsResponseData=null;
    /**
     * Starts as an empty list rather than null; the getter returns this same list, so adding or
     * removing entries through the returned reference changes what this holder keeps.
     */
    private ArrayList<Manage_SiteNameDataModel> managesitejobnamedata= new ArrayList<>();
    /**
     * Created eagerly like calibration_model, so its getter is non-null on a new instance.
     */
    private GetCertificateResponseData certificateResponseData=new GetCertificateResponseData();
	
	
	public int getHhdbapiflipper_index() {
		return hhdbapiflipper_index;
	}
	public int getVisibleTabIndex() {
		return visibleTabIndex;
	}
	public boolean isMeasurementProgressDialogShowing() {
		return isMeasurementProgressDialogShowing;
	}
	public boolean isLogSettingDialogShowing() {
		return isLogSettingDialogShowing;
	}
	public String getLocationTag() {
		return locationTag;
	}

	public boolean isSetJobClick() {
		return isSetJobClick;
	}
	public boolean isFirstClickFlag() {
		return isFirstClickFlag;
	}
	
	public boolean isAppCloseConfirmDialogShowing() {
		return isAppCloseConfirmDialogShowing;
	}
	public boolean isCalibrationAlertDialogShowing() {
		return isCalibrationAlertDialogShowing;
	}
	/**
	 * Storing the flag has no other effect; no method here reacts to it or shows or hides
	 * anything.
	 */
	public void setCalibrationAlertDialogShowing(boolean isCalibrationAlertDialogShowing) {
		this.isCalibrationAlertDialogShowing = isCalibrationAlertDialogShowing;
	}


	public boolean isCalibrationConfirmDialog() {
		return isCalibrationConfirmDialog;
	}


	public int getScanCount() {
		return scanCount;
	}
	public int getLoglistflipper_index() {
		return loglistflipper_index;
	}
	public int getSelectedDeviceIndex() {
		return selectedDeviceIndex;
	}
	
	public int getSelectedLocationTagIndex() {
		return selectedLocationTagIndex;
	}
	public boolean isSiteDeleteConfirmShowing() {
		return isSiteDeleteConfirmShowing;
	}
	public boolean isJobDeleteConfirmShowing() {
		return isJobDeleteConfirmShowing;
	}
	public String getDeleteSiteIndex() {
		return deleteSiteIndex;
	}
	public int getSettingFlipper_index() {
		return settingFlipper_index;
	}
	public boolean isCaliPasswordDialogShowing() {
		return isCaliPasswordDialogShowing;
	}
	public boolean isSettingProgressDialogShowing() {
		return isSettingProgressDialogShowing;
	}
	public String getCaliPasswordEntered() {
		return caliPasswordEntered;
	}
	public boolean isCaliPassChangeDialogShowing() {
		return isCaliPassChangeDialogShowing;
	}
	public String getCaliPrevPasswordEntered() {
		return caliPrevPasswordEntered;
	}
	public String getCaliCurrPasswordEntered() {
		return caliCurrPasswordEntered;
	}
	public String getCaliCurrPasswordEntered_Verification() {
		return caliCurrPasswordEntered_Verification;
	}
	public boolean isAliasNameDialogShowing() {
		return isAliasNameDialogShowing;
	}
	public boolean isConnected() {
		return isConnected;
	}
	public String getAliasNameInput() {
		return aliasNameInput;
	}
	public boolean isDeviceListStarted() {
		return isDeviceListStarted;
	}
	public boolean isShowRestoreToDefaultConfirm() {
		return isShowRestoreToDefaultConfirm;
	}
	public boolean isBluetoothRequestDialogShowing() {
		return isBluetoothRequestDialogShowing;
	}
	public boolean isAppBrowseRequestDialogShowing() {
		return isAppBrowseRequestDialogShowing;
	}
	public boolean isNoDeviceDialogShowing() {
		return isNoDeviceDialogShowing;
	}
	public boolean isParentSetting() {
		return isParentSetting;
	}
	/**
	 * Setters store their argument directly with no bounds check; a negative or out-of-range index
	 * is kept and returned unchanged.
	 */
	public void setHhdbapiflipper_index(int hhdbapiflipper_index) {
		this.hhdbapiflipper_index = hhdbapiflipper_index;
	}
	public void setVisibleTabIndex(int visibleTabIndex) {
		this.visibleTabIndex = visibleTabIndex;
	}
	public void setMeasurementProgressDialogShowing(
			boolean isMeasurementProgressDialogShowing) {
		this.isMeasurementProgressDialogShowing = isMeasurementProgressDialogShowing;
	}
	public void setLogSettingDialogShowing(boolean isLogSettingDialogShowing) {
		this.isLogSettingDialogShowing = isLogSettingDialogShowing;
	}
	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setLocationTag(String locationTag) {
		this.locationTag = locationTag;
	}

	public void setSetJobClick(boolean isSetJobClick) {
		this.isSetJobClick = isSetJobClick;
	}
	public void setFirstClickFlag(boolean isFirstClickFlag) {
		this.isFirstClickFlag = isFirstClickFlag;
	}
	public void setAppCloseConfirmDialogShowing(
			boolean isAppCloseConfirmDialogShowing) {
		this.isAppCloseConfirmDialogShowing = isAppCloseConfirmDialogShowing;
	}
	public void setCalibrationConfirmDialog(boolean isCalibrationConfirmDialog) {
		this.isCalibrationConfirmDialog = isCalibrationConfirmDialog;
	}
	/**
	 * Any int can be stored, including negatives; nothing here increments the count, so counting
	 * is left to callers.
	 */
	public void setScanCount(int scanCount) {
		this.scanCount = scanCount;
	}
	public void setLoglistflipper_index(int loglistflipper_index) {
		this.loglistflipper_index = loglistflipper_index;
	}
	
	public void setSelectedDeviceIndex(int selectedDeviceIndex) {
		this.selectedDeviceIndex = selectedDeviceIndex;
	}

	public void setSelectedLocationTagIndex(int selectedLocationTagIndex) {
		this.selectedLocationTagIndex = selectedLocationTagIndex;
	}
	public void setSiteDeleteConfirmShowing(boolean isSiteDeleteConfirmShowing) {
		this.isSiteDeleteConfirmShowing = isSiteDeleteConfirmShowing;
	}
	public void setJobDeleteConfirmShowing(boolean isJobDeleteConfirmShowing) {
		this.isJobDeleteConfirmShowing = isJobDeleteConfirmShowing;
	}
	public void setDeleteSiteIndex(String deleteSiteIndex) {
		this.deleteSiteIndex = deleteSiteIndex;
	}
	public void setSettingFlipper_index(int settingFlipper_index) {
		this.settingFlipper_index = settingFlipper_index;
	}
	public void setCaliPasswordDialogShowing(boolean isCaliPasswordDialogShowing) {
		this.isCaliPasswordDialogShowing = isCaliPasswordDialogShowing;
	}
	public void setSettingProgressDialogShowing(
			boolean isSettingProgressDialogShowing) {
		this.isSettingProgressDialogShowing = isSettingProgressDialogShowing;
	}
	public void setCaliPasswordEntered(String caliPasswordEntered) {
		this.caliPasswordEntered = caliPasswordEntered;
	}
	public void setCaliPassChangeDialogShowing(boolean isCaliPassChangeDialogShowing) {
		this.isCaliPassChangeDialogShowing = isCaliPassChangeDialogShowing;
	}
	public void setCaliPrevPasswordEntered(String caliPrevPasswordEntered) {
		this.caliPrevPasswordEntered = caliPrevPasswordEntered;
	}
	public void setCaliCurrPasswordEntered(String caliCurrPasswordEntered) {
		this.caliCurrPasswordEntered = caliCurrPasswordEntered;
	}
	public void setCaliCurrPasswordEntered_Verification(
			String caliCurrPasswordEntered_Verification) {
		this.caliCurrPasswordEntered_Verification = caliCurrPasswordEntered_Verification;
	}
	public void setAliasNameDialogShowing(boolean isAliasNameDialogShowing) {
		this.isAliasNameDialogShowing = isAliasNameDialogShowing;
	}
	/**
	 * Set only here; the value is not derived from any other state in this class.
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	public void setAliasNameInput(String aliasNameInput) {
		this.aliasNameInput = aliasNameInput;
	}
	public void setDeviceListStarted(boolean isDeviceListStarted) {
		this.isDeviceListStarted = isDeviceListStarted;
	}
	public void setShowRestoreToDefaultConfirm(boolean isShowRestoreToDefaultConfirm) {
		this.isShowRestoreToDefaultConfirm = isShowRestoreToDefaultConfirm;
	}
	public void setBluetoothRequestDialogShowing(
			boolean isBluetoothRequestDialogShowing) {
		this.isBluetoothRequestDialogShowing = isBluetoothRequestDialogShowing;
	}
	public void setAppBrowseRequestDialogShowing(
			boolean isAppBrowseRequestDialogShowing) {
		this.isAppBrowseRequestDialogShowing = isAppBrowseRequestDialogShowing;
	}
	public void setNoDeviceDialogShowing(boolean isNoDeviceDialogShowing) {
		this.isNoDeviceDialogShowing = isNoDeviceDialogShowing;
	}

	public void setParentSetting(boolean isParentSetting) {
		this.isParentSetting = isParentSetting;
	}
	public boolean isLoggingTimeDialogShowing() {
		return isLoggingTimeDialogShowing;
	}
	public void setLoggingTimeDialogShowing(boolean isLoggingTimeDialogShowing) {
		this.isLoggingTimeDialogShowing = isLoggingTimeDialogShowing;
	}
	public int getLoggingTimeSelected() {
		return LoggingTimeSelected;
	}
	public void setLoggingTimeSelected(int loggingTimeSelected) {
		// No this prefix is needed because the parameter name differs from the field only in the
		// case of its first letter, and Java treats loggingTimeSelected and LoggingTimeSelected as
		// distinct names.
		LoggingTimeSelected = loggingTimeSelected;
	}
	public int getDiagnosticViewFlipperVisibleChild() {
		return diagnosticViewFlipperVisibleChild;
	}
	public void setDiagnosticViewFlipperVisibleChild(
			int diagnosticViewFlipperVisibleChild) {
		this.diagnosticViewFlipperVisibleChild = diagnosticViewFlipperVisibleChild;
	}
	/**
	 * Returns the stored reference itself, which is null on a new instance.
	 */
	public DiagnosticsResponseData getmDiagnosticsResponseData() {
		return mDiagnosticsResponseData;
	}
	public void setmDiagnosticsResponseData(
			DiagnosticsResponseData mDiagnosticsResponseData) {
		this.mDiagnosticsResponseData = mDiagnosticsResponseData;
	}
	public GetCertificateResponseData getCertificateResponseData() {
		return certificateResponseData;
	}
	public void setCertificateResponseData(
			GetCertificateResponseData certificateResponseData) {
		// Stores the caller's object itself, so later changes the caller makes to it are visible
		// through getCertificateResponseData.
		this.certificateResponseData = certificateResponseData;
	}
	public CalibrationModel getCalibration_model() {
		return calibration_model;
	}
	/**
	 * Passing null here makes getCalibration_model return null from then on, and the eagerly
	 * created default is dropped.
	 */
	public void setCalibration_model(CalibrationModel calibration_model) {
		this.calibration_model = calibration_model;
	}
	public boolean isLocationTagDialogShowing_measurement() {
		return isLocationTagDialogShowing_measurement;
	}
	public void setLocationTagDialogShowing_measurement(
			boolean isLocationTagDialogShowing_measurement) {
		this.isLocationTagDialogShowing_measurement = isLocationTagDialogShowing_measurement;
	}
	public boolean isLocationTagDialogShowing_setting() {
		return isLocationTagDialogShowing_setting;
	}
	public void setLocationTagDialogShowing_setting(
			boolean isLocationTagDialogShowing_setting) {
		this.isLocationTagDialogShowing_setting = isLocationTagDialogShowing_setting;
	}
	public boolean isSwitchLogSettingToggled() {
		return SwitchLogSettingToggled;
	}
	public void setSwitchLogSettingToggled(boolean switchLogSettingToggled) {
		// Uses the same case-only naming as setLoggingTimeSelected: the lower-case parameter is
		// assigned to the capitalized field.
		SwitchLogSettingToggled = switchLogSettingToggled;
	}
	public int getCertificateViewFlipperIndex() {
		return certificateViewFlipperIndex;
	}
	public void setCertificateViewFlipperIndex(int certificateViewFlipperIndex) {
		this.certificateViewFlipperIndex = certificateViewFlipperIndex;
	}
	/**
	 * Returns the held list itself, not a copy, so callers share it and can change it.
	 */
	public ArrayList<Manage_SiteNameDataModel> getManagesitejobnamedata() {
		return managesitejobnamedata;
	}
	public void setManagesitejobnamedata(
			ArrayList<Manage_SiteNameDataModel> managesitejobnamedata) {
		// Replaces the held list with the caller's reference, possibly null; the previous list is
		// no longer reachable through this holder, and getManagesitejobnamedata then returns
		// exactly what was passed.
		this.managesitejobnamedata = managesitejobnamedata;
	}


}
