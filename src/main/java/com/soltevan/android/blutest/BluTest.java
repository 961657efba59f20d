/*
 * Drives the main screen of an app that works with a remote Bluetooth device. A ViewFlipper
 * switches between a home page, the four tab activities, a calibration table and two information
 * pages. Bluetooth broadcasts and replies from HHDBapiBTService both become numbered messages on
 * mHandler, which runs on the main thread, forwards each message to whichever tab activity is
 * current, and drives the reconnect search and the calibration steps. The calibration screen polls
 * readings on a Timer, then packs coefficient and certificate frames that each end in a CRC and
 * 0x55 and go out through onWriteMessage. The connection service and the screen state cross a
 * configuration change through onRetainNonConfigurationInstance and restaredActivity.
 */
package com.soltevan.android.blutest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.soltevan.android.communication.HHDBapiBTService;
import com.soltevan.android.datamodels.CalibrationModel;
import com.soltevan.android.datamodels.CertificateCalibrationStandardResModel;
import com.soltevan.android.datamodels.MeasurementData;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.datamodels.SerialIdentificationtData;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.parser.HHDCommandResponseParser;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.CoefficientCalculator;
import com.soltevan.android.utils.GlobalValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BluTest extends TabActivity {

	/**
	 * Static, so every instance of this activity shares it. Message 20 sets it true, message 8
	 * sets it false, and it is saved and restored across configuration changes. While it is true,
	 * the receiver cancels any discovery that starts and ignores discovery finishing, which halts
	 * the reconnect search.
	 */
	public static boolean isConnected = false;
	/**
	 * Reset to false on each onResume.
	 */
	public static boolean isDeviceListStarted = false;

	// other variables
	Timer searchingTask,appcloseTask;
	
	// bluetooth related variables

	private BluetoothAdapter mBluetoothAdapter = null;
	/**
	 * The single connection service, or null when there is none. onStopBluetoothService stops it
	 * and sets it to null, and that null is what lets onInitializeUi and reConnectWithNewDevice
	 * build a fresh one. Across a configuration change it is handed over under the key
	 * "mChatService".
	 */
	private HHDBapiBTService mChatService = null;
	/**
	 * Holds the current and previous device address and name as strings. An empty current address
	 * means no device is selected, and most Bluetooth and calibration paths check for that before
	 * doing anything.
	 */
	private AppPreferences bapiPreferences = null;

	// progress dialog
	private ProgressDialog mBluTestProgressDialog = null;

	// App UI layout flipper
	private ViewFlipper HHDBapiFlipper;
	
	//---------------------------------------------------------Calibration screen views---------------------------------------------------------
	TextView tv_calibration_screen_table_caption,tv_calibration_screen_asfound_result_row_1,tv_calibration_screen_asfound_result_row_2,
			tv_calibration_screen_asfound_diff_result_row_1,tv_calibration_screen_asfound_diff_result_row_2,tv_calibration_screen_asleft_result_row_1,
			tv_calibration_screen_asleft_result_row_2,tv_calibration_screen_asleft_diff_result_row_1,tv_calibration_screen_asleft_diff_result_row_2;
	EditText tv_calibration_screen_Certificate_number,tv_calibration_screen_test_result_row_1,tv_calibration_screen_reference_result_row_1,tv_calibration_screen_uncertainty_result_row_1,
			tv_calibration_screen_test_result_row_2,tv_calibration_screen_reference_result_row_2,tv_calibration_screen_uncertainty_result_row_2;
	EditText tv_calibration_screen_standard_row_1_bapi_id,tv_calibration_screen_standard_row_2_bapi_id,tv_calibration_screen_standard_row_3_bapi_id,tv_calibration_screen_standard_row_4_bapi_id,
			  tv_calibration_screen_standard_row_1_desc,tv_calibration_screen_standard_row_2_desc,tv_calibration_screen_standard_row_3_desc,tv_calibration_screen_standard_row_4_desc,
			  tv_calibration_screen_standard_row_1_uncertainty,tv_calibration_screen_standard_row_2_uncertainty,tv_calibration_screen_standard_row_3_uncertainty,tv_calibration_screen_standard_row_4_uncertainty,
			  tv_calibration_screen_calibrated_by;
	Button btn_calibration_screen_asfound_row_1,btn_calibration_screen_asfound_row_2,
			btn_calibration_screen_asleft_row_1,btn_calibration_screen_asleft_row_2,
			btn_calibration_screen_calculate_coefficients,btn_calibration_screen_generate_certificate;
	/**
	 * Snapshot of the calibration table. getCalibrationValues fills it when the configuration is
	 * about to change, and restaredActivity replaces it with the retained copy.
	 */
	CalibrationModel calibration_screen_data = new CalibrationModel();
	CalibrationModel calibration_screen_data_pause  = new CalibrationModel();
	/**
	 * Kept in a field, like the two dialogs below, so onRetainNonConfigurationInstance can record
	 * whether it is showing and dismiss it, and restaredActivity can then show a new one.
	 */
	private AlertDialog calibrationAlertDialog;
	LinearLayout lnrltCalibrationTableLayout;
	/**
	 * isCommandStarted is -1 until a reading button is pressed, then holds that button's tag: 1
	 * as-found row 1, 2 as-left row 1, 3 as-found row 2, 4 as-left row 2. It picks the row that
	 * incoming readings fill and the step that locking a reading unlocks. calibrationIndex is
	 * carried through the saved model and passed on to setCalibrationReading.
	 */
	int isCommandStarted = -1,calibrationIndex = 0;
	/**
	 * The polling task and the Timer that runs it. A new pair is created on each reading button
	 * press, and both are cancelled when a reading is locked, calibration is left, or Bluetooth
	 * goes away.
	 */
	TimerTask calibrationReadingTask = null;
	Timer calibrationMeasurementTask;
	private CoefficientCalculator coefficientCalculator;
	private AlertDialog calibrationExitConfirmation;
	private AlertDialog appCloseConfirmDialog;
	
	// receiver for handling remote device found and connection lost
		private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context,  Intent intent) {
				// startBluetoothSetting sets FLAG_IS_PARENT_SETTINGSCREEN true before the device
				// list opens. While it is true, every broadcast is dropped here, so the reconnect
				// search and lost-device handling stay quiet.
				if (GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
				} else {
					// Each action is only turned into a numbered message for mHandler; the work
					// itself happens in handleMessage on the main thread.
					String action = intent.getAction();
					// If Bluetooth is turned off or on
					if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
						// Reads the adapter's present state instead of the intent extra. Turning
						// off is ignored, off sends 6 and on sends 7; any other state sends
						// nothing.
						if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_OFF) {
						} else if (BluetoothAdapter.getDefaultAdapter()
								.getState() == BluetoothAdapter.STATE_OFF) {
							Message msg = mHandler
									.obtainMessage(6);
							mHandler.sendMessage(msg);
						} else if (BluetoothAdapter.getDefaultAdapter()
								.getState() == BluetoothAdapter.STATE_ON) {
							Message msg = mHandler
									.obtainMessage(7);
							mHandler.sendMessage(msg);
						}
					} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
						// A discovery that starts while connected is cancelled at once. Otherwise
						// message 9 shows the searching toast and, when a previous device is
						// known, arms the close timer.
						if (!isConnected) {
							Message msg = mHandler
									.obtainMessage(9);
							mHandler.sendMessage(msg);
						}
						else
							mBluetoothAdapter.cancelDiscovery();
					}
					else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
						// Message 10 reschedules discovery 15 s later. Together with message 9
						// this forms a search loop that runs until the saved device is found or
						// the connection returns.
						if (!isConnected) {
							Message msg = mHandler
									.obtainMessage(10);
							mHandler.sendMessage(msg);
						}
					}
					// When discovery finds a device
					else if (action.equals(BluetoothDevice.ACTION_FOUND)) {
						// Get the BluetoothDevice object from the Intent
						BluetoothDevice device = intent
								.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				
						// Only a device whose address equals the saved previous address counts.
						// FLAG_DEVICE_LOST_FOUND is set and discovery cancelled before message 11
						// is posted, so the finish broadcast that follows the cancel does not
						// schedule another search in case 10.
						if (device
								.getAddress()
								.equals(bapiPreferences.getPreferences(
										GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS))) {
							GlobalValues.FLAG_DEVICE_LOST_FOUND = true;
							mBluetoothAdapter.cancelDiscovery();
							Message msg = mHandler
									.obtainMessage(11);
							// The address and name travel in the message bundle. Case 11 checks
							// the address against the preference once more before saving it as
							// current.
							Bundle bundle = new Bundle();
							bundle.putString(
									GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,
									device.getAddress());
							bundle.putString(
									GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME,
									device.getName());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
					// nothing to do when a connection is established
					else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

					} 
					// If connection is lost
					else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
						// A link drop while the adapter is still on is treated as device lost (8),
						// which starts the timed search. With the adapter off it is treated as
						// Bluetooth off (6).
						if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							Message msg = mHandler
									.obtainMessage(8);
							Bundle bundle = new Bundle();
				
							bundle.putString(
									"toast",
									"Unable to connect. Please make sure HHD is turned on...");
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler
									.obtainMessage(6);
							mHandler.sendMessage(msg);
						}
					}
					// if the connection state of the adapter changes
					else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
						// The handler only logs message 18.
						Message msg = mHandler
								.obtainMessage(18);
						mHandler.sendMessage(msg);
					}
					// if a remote device requests disconnection
					else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
						// Only a toast; the connection is not touched here.
						Toast.makeText(getApplicationContext(), "Disconnection request...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no adapter, the activity finishes before onInitializeUi runs, so no view field or
		// preference object is ever set and onResume is not reached.
		super.onCreate(savedInstanceState);
		//To optimize the layout all background of layout are set to null on runtime
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.tab_main);
		// If the adapter is null, then Bluetooth is not supported
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
			finish();
			return;
		} else
			onInitializeUi();
	}

	@Override
	public void onAttachedToWindow() {
		// Asks for a 32-bit RGBA window surface once the window exists.
		super.onAttachedToWindow();
		// render ui with RGBA_8888
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onDestroy() {
		try {
			// Unregisters the receiver that onResume registered. When the activity finished inside
			// onCreate, the receiver was never registered; the IllegalArgumentException is then
			// printed and ignored.
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Packs the state that must outlive this instance into a map with two keys: "mChatService"
		// for the live service and "LoadDataOnRestart" for a RestoreData. The next instance reads
		// the map in onInitializeUi and hands it to restaredActivity.
		System.gc();
		// declare and hashmap object 
		HashMap<String, Object> savedValues = new HashMap<String, Object>();
		// add all global declared object in hashmap
		savedValues.put("mChatService", mChatService);
		// declare and create restoredata object
		RestoreData saveData = new RestoreData();
		// add hhdbapiflipper index data into restoredata object
		saveData.setHhdbapiflipper_index(HHDBapiFlipper.getDisplayedChild());
		//When Calibration screen is displayed
		if(HHDBapiFlipper.getDisplayedChild() == 2){
			// The calibration table is captured only while it is the displayed child (2).
			// restaredActivity reads the model only when the restored index is 2, so the two
			// checks must stay in step.
			calibration_screen_data = getCalibrationValues();
			saveData.setCalibration_model(calibration_screen_data);
		} 
		// add visible tab index into restoredata object
		saveData.setVisibleTabIndex(getTabHost()	.getCurrentTab());
		// The current tab id decides which tab activity is cast and asked for its state; a tab not
		// listed below adds nothing of its own.
		String tabId = getLocalActivityManager().getCurrentId();
		// if appclose confirm dialog is showing
		if(appCloseConfirmDialog != null){
			saveData.setAppCloseConfirmDialogShowing(appCloseConfirmDialog.isShowing());
			appCloseConfirmDialog.dismiss();
		}
		if(calibrationAlertDialog != null){
			saveData.setCalibrationAlertDialogShowing(calibrationAlertDialog.isShowing());
			calibrationAlertDialog.dismiss();
		}
		
		if(calibrationExitConfirmation != null){
			saveData.setCalibrationConfirmDialog(calibrationExitConfirmation.isShowing());
			calibrationExitConfirmation.dismiss();
		}
			
		// add isconnected in restoredata object
		saveData.setConnected(isConnected);
		// The cast follows the tab id, so the class in each branch must match the one addTab
		// registered under that label.
		if (tabId.equals("tabMeasurement")) {
			// get activity of current tab
			Measurement MeasurementActivity = (Measurement) getLocalActivityManager().getCurrentActivity();
			// get all values for restore
			RestoreData measurementData = MeasurementActivity.setDataToRestore();
			// add values in restoredata object
			saveData.setLocationTagDialogShowing_measurement(measurementData.isLocationTagDialogShowing_measurement());
			saveData.setLogSettingDialogShowing(measurementData.isLogSettingDialogShowing());
			saveData.setSetJobClick(measurementData.isSetJobClick());
			saveData.setLocationTag(measurementData.getLocationTag());
			saveData.setFirstClickFlag(measurementData.isFirstClickFlag());
		} else if (tabId.equals("tabDiagnostic")) {
			// get activity of current tab
			Diagnostic DiagnosticActivity = (Diagnostic) getLocalActivityManager().getCurrentActivity();
			// get all values for restore
			RestoreData diagnosticData = DiagnosticActivity.setDataToRestore();
			saveData.setDiagnosticViewFlipperVisibleChild(diagnosticData.getDiagnosticViewFlipperVisibleChild());
			saveData.setmDiagnosticsResponseData(diagnosticData.getmDiagnosticsResponseData());
			saveData.setCertificateResponseData(diagnosticData.getCertificateResponseData());
			saveData.setCertificateViewFlipperIndex(diagnosticData.getCertificateViewFlipperIndex());
		} else if (tabId.equals("tabLog")) {
			// get activity of current tab
			LogsList LogsListActivity = (LogsList) getLocalActivityManager().getCurrentActivity();
			// get all values for restore
			RestoreData loglistData = LogsListActivity.setDataToRestore();
			// add values in restoredata object
			saveData.setLoglistflipper_index(loglistData.getLoglistflipper_index());
			saveData.setSelectedDeviceIndex(loglistData.getSelectedDeviceIndex());
			saveData.setSiteDeleteConfirmShowing(loglistData.isSiteDeleteConfirmShowing());
			saveData.setJobDeleteConfirmShowing(loglistData.isJobDeleteConfirmShowing());
			saveData.setDeleteSiteIndex(loglistData.getDeleteSiteIndex());
		} else if (tabId.equals("tabSetting")) {
			// get activity of current tab
			SettingScreenActivity SettingsActivity = (SettingScreenActivity) getLocalActivityManager().getCurrentActivity();
			// get all values for restore
			RestoreData settingData = SettingsActivity.setDataToRestore();
			// add values in restoredata object
			saveData.setSettingFlipper_index(settingData	.getSettingFlipper_index());
			saveData.setShowRestoreToDefaultConfirm(settingData.isShowRestoreToDefaultConfirm());
			saveData.setLocationTag(settingData.getLocationTag());
			saveData.setSetJobClick(settingData.isSetJobClick());
			saveData.setLocationTagDialogShowing_setting(settingData.isLocationTagDialogShowing_setting());
			saveData.setCaliPasswordDialogShowing(settingData.isCaliPasswordDialogShowing());
			saveData.setCaliPasswordEntered(settingData.getCaliPasswordEntered());
			saveData.setCaliPassChangeDialogShowing(settingData.isCaliPassChangeDialogShowing());
			saveData.setCaliPrevPasswordEntered(settingData.getCaliPrevPasswordEntered());
			saveData.setCaliCurrPasswordEntered(settingData.getCaliCurrPasswordEntered());
			saveData.setCaliCurrPasswordEntered_Verification(settingData.getCaliCurrPasswordEntered_Verification());
			saveData.setAliasNameDialogShowing(settingData.isAliasNameDialogShowing());
			saveData.setAliasNameInput(settingData.getAliasNameInput());
			saveData.setLoggingTimeDialogShowing(settingData.isLoggingTimeDialogShowing());
			saveData.setLoggingTimeSelected(settingData.getLoggingTimeSelected());
			saveData.setSwitchLogSettingToggled(settingData.isSwitchLogSettingToggled());
			saveData.setManagesitejobnamedata(settingData.getManagesitejobnamedata());
		}
		// The progress dialog's showing state is not recorded, so after the change a command still
		// in flight has no progress dialog.
		try {
			if(mBluTestProgressDialog.isShowing())
				mBluTestProgressDialog.dismiss();	
		}catch(Exception e){
			e.printStackTrace();
		}
		
		savedValues.put("LoadDataOnRestart", saveData);
		System.gc();
		// This map is what getLastNonConfigurationInstance returns to the next instance in
		// onInitializeUi.
		return savedValues;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reached for configuration changes this activity handles itself. The layout is inflated
		// again, and onInitializeUi rebuilds the tabs, progress dialog, preferences and every view
		// field on the same instance.
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.tab_main);
		System.gc();
		onInitializeUi();
	}

	@Override
	public void onBackPressed() {
		// Any child other than home (0) and the calibration table (2) goes back to home and stores
		// "true" under both load keys. The calibration table asks for confirmation first, and home
		// asks whether to close the app.
		if (HHDBapiFlipper.getDisplayedChild() != 0 && HHDBapiFlipper.getDisplayedChild() != 2) {
			bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
			bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
			HHDBapiFlipper.setDisplayedChild(0);
		} else if(HHDBapiFlipper.getDisplayedChild() == 2){
			showCalibrationScreenBackPressedDialog();
		} else if (HHDBapiFlipper.getDisplayedChild() == 5 && HHDBapiFlipper.getDisplayedChild() == 6) {
			HHDBapiFlipper.setDisplayedChild(4);
		} else {
			onShowAppCloseDialog();
		}
	}

	// initialize all views for main application activity
	public void onInitializeUi() {
		// initialize progress dialog
		mBluTestProgressDialog = new ProgressDialog(this);
		// initialize shared preference
		bapiPreferences = new AppPreferences(BluTest.this);

		// Every later Bluetooth call uses this adapter; it is non-null here because onCreate
		// returns early otherwise.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		HHDBapiFlipper = (ViewFlipper) findViewById(R.id.hhdbapiFlipper);
		
		// Tabs are added before any restore, because restaredActivity selects a tab by index and
		// casts the current tab's activity.
		setTabs();

		tv_calibration_screen_table_caption = (TextView) findViewById(R.id.tv_calibration_screen_table_caption);
		tv_calibration_screen_asfound_result_row_1 = (TextView) findViewById(R.id.tv_calibration_screen_asfound_result_row_1);
		tv_calibration_screen_asfound_result_row_2 = (TextView) findViewById(R.id.tv_calibration_screen_asfound_result_row_2);
		tv_calibration_screen_asfound_diff_result_row_1 = (TextView) findViewById(R.id.tv_calibration_screen_asfound_diff_result_row_1);
		tv_calibration_screen_asfound_diff_result_row_2 = (TextView) findViewById(R.id.tv_calibration_screen_asfound_diff_result_row_2);
		tv_calibration_screen_asleft_result_row_1 = (TextView) findViewById(R.id.tv_calibration_screen_asleft_result_row_1);
		tv_calibration_screen_asleft_result_row_2 = (TextView) findViewById(R.id.tv_calibration_screen_asleft_result_row_2);
		tv_calibration_screen_asleft_diff_result_row_1 = (TextView) findViewById(R.id.tv_calibration_screen_asleft_diff_result_row_1);
		tv_calibration_screen_asleft_diff_result_row_2 = (TextView) findViewById(R.id.tv_calibration_screen_asleft_diff_result_row_2);
		
		tv_calibration_screen_Certificate_number = (EditText) findViewById(R.id.tv_calibration_screen_Certificate_number);
		tv_calibration_screen_test_result_row_1 = (EditText) findViewById(R.id.tv_calibration_screen_test_result_row_1);
		tv_calibration_screen_reference_result_row_1 = (EditText) findViewById(R.id.tv_calibration_screen_reference_result_row_1);
		tv_calibration_screen_uncertainty_result_row_1 = (EditText) findViewById(R.id.tv_calibration_screen_uncertainty_result_row_1);
		tv_calibration_screen_test_result_row_2 = (EditText) findViewById(R.id.tv_calibration_screen_test_result_row_2);
		tv_calibration_screen_reference_result_row_2 = (EditText) findViewById(R.id.tv_calibration_screen_reference_result_row_2);
		tv_calibration_screen_uncertainty_result_row_2 = (EditText) findViewById(R.id.tv_calibration_screen_uncertainty_result_row_2);
		tv_calibration_screen_standard_row_1_bapi_id = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_1_bapi_id);
		tv_calibration_screen_standard_row_2_bapi_id = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_2_bapi_id);
		tv_calibration_screen_standard_row_3_bapi_id = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_3_bapi_id);
		tv_calibration_screen_standard_row_4_bapi_id = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_4_bapi_id);
		tv_calibration_screen_standard_row_1_desc = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_1_desc);
		tv_calibration_screen_standard_row_2_desc = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_2_desc);
		tv_calibration_screen_standard_row_3_desc = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_3_desc);
		tv_calibration_screen_standard_row_4_desc = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_4_desc);
		tv_calibration_screen_standard_row_1_uncertainty = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_1_uncertainty);
		tv_calibration_screen_standard_row_2_uncertainty = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_2_uncertainty);
		tv_calibration_screen_standard_row_3_uncertainty = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_3_uncertainty);
		tv_calibration_screen_standard_row_4_uncertainty = (EditText) findViewById(R.id.tv_calibration_screen_standard_row_4_uncertainty);
		tv_calibration_screen_calibrated_by = (EditText) findViewById(R.id.tv_calibration_screen_calibrated_by);
		
		tv_calibration_screen_uncertainty_result_row_1.setImeActionLabel("Done", 66);
		tv_calibration_screen_uncertainty_result_row_2.setImeActionLabel("Done", 66);
		btn_calibration_screen_asfound_row_1 = (Button) findViewById(R.id.btn_calibration_screen_asfound_row_1);
		btn_calibration_screen_asfound_row_2 = (Button) findViewById(R.id.btn_calibration_screen_asfound_row_2);
		btn_calibration_screen_asleft_row_1 = (Button) findViewById(R.id.btn_calibration_screen_asleft_row_1);
		btn_calibration_screen_asleft_row_2 = (Button) findViewById(R.id.btn_calibration_screen_asleft_row_2);
		btn_calibration_screen_calculate_coefficients = (Button) findViewById(R.id.btn_calibration_screen_calculate_coefficients);
		btn_calibration_screen_generate_certificate = (Button) findViewById(R.id.btn_calibration_screen_generate_certificate);
		
		@SuppressWarnings("unchecked")
		HashMap<String, Object> savedValues = (HashMap<String, Object>) getLastNonConfigurationInstance();
		// Restoring first matters: a retained service is put back into mChatService, so the null
		// check below skips building a second service and reconnecting.
		if (savedValues != null) {
			restaredActivity(savedValues);
		}
		// check if bluetooth was previously connected with any device or not
		if (mChatService == null
				&& !bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals("")) {
			// Initialize the BluetoothChatService to perform bluetooth connections
			mChatService = new HHDBapiBTService(this, mHandler);
			mChatService.start();
			
			// The newly started service is closed if it already reports connecting or connected.
			// It is then asked to connect to the device whose address is saved as current.
			if (!bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,"").equals("")) {
				// clear any existing connection
				if (mChatService.getState() == HHDBapiBTService.STATE_CONNECTING
						|| mChatService.getState() == HHDBapiBTService.STATE_CONNECTED)
					mChatService.closeConnection();
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS));
				// Attempt to connect to the device
				mChatService.connect(device);
			}
		}
	}

	// Method to restore data in activity
	public void restaredActivity(HashMap<String, Object> savedValues) {

		// A retained service is adopted only when none exists yet. setHandler points its replies
		// at this instance's mHandler, since the handler it held belonged to the instance being
		// replaced.
		if (mChatService == null)
			mChatService = (HHDBapiBTService) savedValues.get("mChatService");
		
		if (mChatService != null) {
			// update mHandler in blutooth object for current activity
			mChatService.setHandler(mHandler);
		}

		// get object of restoredata
		RestoreData restoreData = (RestoreData) savedValues.get("LoadDataOnRestart");
		isConnected = restoreData.isConnected();
		// restore hhdbapiflipper index
		HHDBapiFlipper.setDisplayedChild(restoreData.getHhdbapiflipper_index());
		
		// The calibration model is present only when index 2 was saved. Loading it refills the
		// table and the step state, and the exit confirmation is shown again only on this screen.
		// The polling Timer is not restarted, so a live reading has to be started again.
		if (HHDBapiFlipper.getDisplayedChild() == 2) {
			calibration_screen_data = restoreData.getCalibration_model();
			calibrationIndex = calibration_screen_data.getCalibration_index();
			onLoadCalibrationScreenValues(calibration_screen_data);
			if(restoreData.isCalibrationConfirmDialog())
				showCalibrationScreenBackPressedDialog();
		}
		// restore visible tab index
		onSetActiveTab(restoreData.getVisibleTabIndex());
		// restoring activity of current tab
		String tabId = getLocalActivityManager().getCurrentId();
		
		// Dialogs are re-created from the flags recorded in onRetainNonConfigurationInstance.
		if (restoreData.isAppCloseConfirmDialogShowing()) {
			onShowAppCloseDialog();
		}
		if (restoreData.isCalibrationAlertDialogShowing()) {
			showCalibrationAlertDialog();
		}
		// The tab chosen above is now current, so its activity receives the whole RestoreData.
		if (tabId.equals("tabMeasurement")) {
			// create object of current tab activity
			Measurement MeasurementActivity = (Measurement) getLocalActivityManager().getCurrentActivity();
			// restore data in current display activity
			MeasurementActivity.reloadSavedData(restoreData);
		} else if (tabId.equals("tabDiagnostic")) {
			Diagnostic DiagnosticActivity = (Diagnostic) getLocalActivityManager().getCurrentActivity();
			// restore data in current display activity
			DiagnosticActivity.reloadSavedData(restoreData);
		} else if (tabId.equals("tabLog")) {
			LogsList LogsListActivity = (LogsList) getLocalActivityManager().getCurrentActivity();
			// restore data in current display activity
			LogsListActivity.reloadSavedData(restoreData);
		} else if (tabId.equals("tabSetting")) {
			SettingScreenActivity SettingsActivity = (SettingScreenActivity) getLocalActivityManager().getCurrentActivity();
			// restore data in current display activity
			SettingsActivity.reloadSavedData(restoreData);
		}
		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	// add tabs in Bluetools activity
	private void setTabs() {
		// Large and extra-large screens in landscape get the tablet icons and a vertical tab
		// strip; everything else gets the phone icons. The order of the four addTab calls fixes
		// the indexes 0 to 3 that onSetActiveTab and the launch buttons use.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int orientation = getResources().getConfiguration().orientation;
		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			addTab("Measurement", getResources().getDrawable(R.drawable.tablet_measurement_selector),Measurement.class, true);
			addTab("Diagnostic", getResources().getDrawable(R.drawable.tablet_diagnostic_selector), Diagnostic.class, true);
			addTab("Log", getResources().getDrawable(R.drawable.tablet_logs_selector),LogsList.class, true);
			addTab("Setting", getResources().getDrawable(R.drawable.tablet_setting_selector), SettingScreenActivity.class, true);
		} else {
			addTab("Measurement", getResources().getDrawable(R.drawable.tab_measurement_selector),Measurement.class, false);
			addTab("Diagnostic", getResources().getDrawable(R.drawable.tab_diagnostic_selector), Diagnostic.class, false);
			addTab("Log", getResources().getDrawable(R.drawable.tab_logs_selector), LogsList.class, false);
			addTab("Setting", getResources().getDrawable(R.drawable.tab_setting_selector),SettingScreenActivity.class, false);
		}
	}

	private void addTab(String labelId, Drawable drawableId, Class<?> c,
			boolean orienEffect) {
		TabHost tabHost = getTabHost();
		// Set on each call that passes true; all four calls from setTabs pass the same value.
		if (orienEffect) {
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
		}
		Intent intent = new Intent(this, c);
		// The tag is "tab" plus the label: "tabMeasurement", "tabDiagnostic", "tabLog" and
		// "tabSetting". Every tab check in this class compares getCurrentId against these strings,
		// so renaming a label breaks them.
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);
		// The indicator is inflated without attaching it (false), so the tab host can add it
		// itself. Its title and icon come from the label and drawable.
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
		title.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		icon.setImageDrawable(drawableId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	// method to set active tab
	public void onSetActiveTab(int index) {
		// Switching the tab also changes which activity handleMessage forwards messages to, since
		// it looks up the current tab for each message.
		getTabHost().setCurrentTab(index);
	}

	// method to show close application confirm dialog on back pressed
	public void onShowAppCloseDialog() {
		// The dialog is kept in appCloseConfirmDialog so a configuration change can record it and
		// show it again. Yes stops the service, if there is one, before finishing.
		AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(this);
		closeConfirmBuilder
				.setMessage("Do you really want to close the application?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (mChatService != null)
							mChatService.stop();
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		appCloseConfirmDialog = closeConfirmBuilder.create();
		appCloseConfirmDialog.show();
	}

	// method to disconnect bluetooth service from current connected device
	public void onStopBluetoothService() {
		// clear any existing connection
		if (mChatService != null) {
			// Callers that reconnect rely on the field being null afterwards; calling again with
			// no service does nothing.
			mChatService.stop();
			mChatService = null;
		}
	}
	
	// method to Re-Connect from a different device
		public void reConnectWithNewDevice() {
			// Skipped entirely while the device list is open. Otherwise any service is stopped,
			// the thread pauses 100 ms, and a new service is started. It connects to the current
			// address in the preferences, which message 11 has just saved.
			if(!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
				// clear any existing connection
				if (mChatService != null) {
					mChatService.stop();
					mChatService = null;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// mChatService is null here after the stop above, so only an empty current address
				// skips the reconnect.
				if (mChatService == null
						&& !bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals("")) {
					// Initialize the BluetoothChatService to perform bluetooth connections
					mChatService = new HHDBapiBTService(this, mHandler);
					mChatService.start();
					
					// clear any existing connection
					if (mChatService.getState() == HHDBapiBTService.STATE_CONNECTING
							|| mChatService.getState() == HHDBapiBTService.STATE_CONNECTED)
						mChatService.closeConnection();
					BluetoothDevice device = mBluetoothAdapter
							.getRemoteDevice(bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS));
					// Attempt to connect to the device
					mChatService.connect(device);
				}
			}
		}

	// method to send data on connected wireless device
	public void onWriteMessage(byte[] cmd, String msg) {
		// Check that we're actually connected before trying anything
		if (mChatService != null){
			// Any state but connected posts message 8, which runs the device-lost path, and drops the
			// service.
			if (mChatService.getState() != HHDBapiBTService.STATE_CONNECTED) {
				// Message 8 is posted before the service is stopped. handleMessage runs later,
				// finds mChatService already null, and goes on to start the timed search and clear
				// the saved address.
				Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
				try {
					Message msg1 = mHandler.obtainMessage(8);
					mHandler.sendMessage(msg1);
					onStopBluetoothService();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mBluTestProgressDialog.isShowing())
					mBluTestProgressDialog.dismiss();	
				return;
			} else {
				// An empty cmd sends nothing and shows nothing. An empty msg sends without the
				// progress dialog, which is how the calibration poll writes every 3 s. Otherwise
				// the dialog stays up until a handler case dismisses it when the reply arrives.
				if(cmd.length >0){
					if(!msg.equals("")){
						mBluTestProgressDialog.setMessage(msg);
						mBluTestProgressDialog.show();
					}
					mChatService.write(cmd);
					Log.v("BluTest", "MessageSend to device");
				}
			}
		} else {
			// With no service, no message 8 is posted and no search starts; only the toast and the
			// dialog dismissal happen.
			Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			try {
				onStopBluetoothService();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mBluTestProgressDialog.isShowing())
				mBluTestProgressDialog.dismiss();
			return;
		}
	}

	// method to show top screen on home button click
	public void onHomeButtonClick(View v) {
		// From the tab area (child 1) this returns home; from any other child, home included, it
		// finishes the activity.
		if (HHDBapiFlipper.getDisplayedChild() == 1) {
			bapiPreferences.savePreferences("ISSETTINGSLOAD",
					"true");
			bapiPreferences.savePreferences("ISDIGNOSTICLOAD",
					"true");
			HHDBapiFlipper.setDisplayedChild(0);
		} else {
			finish();
		}
	}

	// method to launch measurement activity on click on button
	public void onMeasurementLaunchClick(View v) {
		// The tab is selected before the flipper shows child 1, so the tab host is already on the
		// requested activity when it appears. The other launch handlers differ only in the index:
		// 1 Diagnostic, 2 Log, 3 Setting.
		onSetActiveTab(0);
		HHDBapiFlipper.setDisplayedChild(1);
	}

	// method to launch diagnostic activity on click on button
	public void onDiagnosticsLaunchClick(View v) {
		onSetActiveTab(1);
		HHDBapiFlipper.setDisplayedChild(1);
	}

	// method to launch logs activity on click on button
	public void onLogsLaunchClick(View v) {
		onSetActiveTab(2);
		HHDBapiFlipper.setDisplayedChild(1);
	}

	// method to launch settings activity on click on button
	public void onSettingsLaunchClick(View v) {
		onSetActiveTab(3);
		HHDBapiFlipper.setDisplayedChild(1);
	}

	// method to open about screen on click on button
	public void onAboutLauchClick(View v) {
		// Stores "true" under both load keys before showing child 3, as onBackPressed and the home
		// handlers do when leaving the tab area.
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		HHDBapiFlipper.setDisplayedChild(3);
	}

	// method to open resources screen on click on button
	public void onResourcesLaunchClick(View v) {
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		HHDBapiFlipper.setDisplayedChild(4);
	}

	// method to show top screen on click on button
	public void onAboutHomeButtonClick(View v) {
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		HHDBapiFlipper.setDisplayedChild(0);
	}

	// method to show resources screen on click on button
	public void onResourcesHomeButtonClick(View v) {
		// Shows child 4, the same child as onResourcesLaunchClick.
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		HHDBapiFlipper.setDisplayedChild(4);
	}
	
	// method to set values in calibration list
		public void setCalibrationReading(int index,String value,String tagval,int cmdIndex){
			// Fills the row chosen by cmdIndex, which the handler passes as isCommandStarted: 1
			// as-found row 1, 2 as-left row 1, 3 as-found row 2, 4 as-left row 2. It runs for
			// every poll reply, so the shown value changes every 3 s until the reading is locked.
			float reference,difference;
			try{
			switch(cmdIndex){
				case 1:
					try{
						// The reading is shown rounded to two decimals, with a decimal point in
						// every locale, and the difference is computed from that shown text
						// rather than the raw value. A reading of
						// 25.376 against a reference of 25 shows 25.38 and a difference of 0.38.
						tv_calibration_screen_asfound_result_row_1.setText(String.format(Locale.US, "%.2f",Float.parseFloat(value)));
						tv_calibration_screen_asfound_result_row_1.setClickable(true);
						tv_calibration_screen_asfound_result_row_1.setVisibility((View.VISIBLE));
						
						// Once a row 1 reading arrives, that row's test, reference and uncertainty
						// inputs are disabled, so the reference used for the difference can no
						// longer be edited.
						tv_calibration_screen_test_result_row_1.setEnabled(false);
						tv_calibration_screen_reference_result_row_1.setEnabled(false);
						tv_calibration_screen_uncertainty_result_row_1.setEnabled(false);
						
						// The second as-found row and both as-left rows go back to showing their
						// buttons, with their reading text hidden.
						btn_calibration_screen_asfound_row_2.setVisibility((View.VISIBLE));
						tv_calibration_screen_asfound_result_row_2.setVisibility((View.GONE));
						
						btn_calibration_screen_asleft_row_1.setVisibility((View.VISIBLE));
						tv_calibration_screen_asleft_result_row_1.setVisibility((View.GONE));
						btn_calibration_screen_asleft_row_2.setVisibility((View.VISIBLE));
						tv_calibration_screen_asleft_result_row_2.setVisibility((View.GONE));
                        Toast.makeText(getApplicationContext(),"To lock reading tap on As Found reading....", Toast.LENGTH_SHORT).show();
						// If the reference field is empty or not a number, the
						// NumberFormatException is caught after the reading is already shown. The
						// reading updates, but the difference keeps its old text.
						reference = Float.valueOf(tv_calibration_screen_reference_result_row_1.getText().toString());
						difference = (Float.valueOf(tv_calibration_screen_asfound_result_row_1.getText().toString()) - reference);
						tv_calibration_screen_asfound_diff_result_row_1.setText(String.format(Locale.US, "%.2f",difference));
	                }catch(NumberFormatException e){
						e.printStackTrace();
					}
					break;
				case 2:
	                try{
	                	// An as-left row 1 reading updates only its own reading and difference; no
	                	// inputs or other rows change.
	                	tv_calibration_screen_asleft_result_row_1.setText(String.format(Locale.US, "%.2f",Float.parseFloat(value)));
	                	tv_calibration_screen_asleft_result_row_1.setClickable(true);
	                	tv_calibration_screen_asleft_result_row_1.setVisibility((View.VISIBLE));

	                    Toast.makeText(getApplicationContext(),"To lock reading tap on As Left reading....", Toast.LENGTH_SHORT).show();
	                	
	                	reference = Float.valueOf(tv_calibration_screen_reference_result_row_1.getText().toString());
						difference = (Float.valueOf(tv_calibration_screen_asleft_result_row_1.getText().toString()) - reference);
						tv_calibration_screen_asleft_diff_result_row_1.setText(String.format(Locale.US, "%.2f",difference));
	                }catch(NumberFormatException e){
						e.printStackTrace();
					}
					break;
				case 3:
					try{
						// Mirrors case 1 for row 2. It also re-enables the as-found row 2 text,
						// which onResetCalibrationView disabled.
						tv_calibration_screen_asfound_result_row_2.setText(String.format(Locale.US, "%.2f",Float.parseFloat(value)));
						tv_calibration_screen_asfound_result_row_2.setEnabled(true);
						tv_calibration_screen_asfound_result_row_2.setClickable(true);
						tv_calibration_screen_asfound_result_row_2.setVisibility((View.VISIBLE));
						tv_calibration_screen_test_result_row_2.setEnabled(false);
			            tv_calibration_screen_reference_result_row_2.setEnabled(false);
			            tv_calibration_screen_uncertainty_result_row_2.setEnabled(false);
						
			            btn_calibration_screen_asleft_row_1.setVisibility((View.VISIBLE));
						tv_calibration_screen_asleft_result_row_1.setVisibility((View.GONE));
						btn_calibration_screen_asleft_row_2.setVisibility((View.VISIBLE));
						tv_calibration_screen_asleft_result_row_2.setVisibility((View.GONE));
                        Toast.makeText(getApplicationContext(),"To lock reading tap on As Found reading....", Toast.LENGTH_SHORT).show();

						reference = Float.valueOf(tv_calibration_screen_reference_result_row_2.getText().toString());
						difference = (Float.valueOf(tv_calibration_screen_asfound_result_row_2.getText().toString()) - reference);
						tv_calibration_screen_asfound_diff_result_row_2.setText(String.format(Locale.US, "%.2f",difference));
						
	                }catch(NumberFormatException e){
						e.printStackTrace();
					}
					break;
				case 4:
	                try{
	                	// After the row 2 as-left reading, as-left row 1 goes back to showing its
	                	// button so it can be started next.
	                	tv_calibration_screen_asleft_result_row_2.setText(String.format(Locale.US, "%.2f",Float.parseFloat(value)));
	                	tv_calibration_screen_asleft_result_row_2.setClickable(true);
	                	tv_calibration_screen_asleft_result_row_2.setVisibility((View.VISIBLE));
	                    Toast.makeText(getApplicationContext(),"To lock reading tap on As Left reading....", Toast.LENGTH_SHORT).show();
					
						reference = Float.valueOf(tv_calibration_screen_reference_result_row_2.getText().toString());
						difference = (Float.valueOf(tv_calibration_screen_asleft_result_row_2.getText().toString()) - reference);
						tv_calibration_screen_asleft_diff_result_row_2.setText(String.format(Locale.US, "%.2f",difference));
						
						btn_calibration_screen_asleft_row_1.setVisibility((View.VISIBLE));
						tv_calibration_screen_asleft_result_row_1.setVisibility((View.GONE));
						
	                }catch(NumberFormatException e){
						e.printStackTrace();
					}
					break;
			}
			}catch(ArrayIndexOutOfBoundsException e){
				// Only an ArrayIndexOutOfBoundsException is logged here; number parsing errors are
				// caught inside each case.
				Log.e("Calibration Coeffient", e.getMessage());
			}
			
		}
	
	
	// method to calculate coeffient	
	public void calculateCoeffient(){
		// A new calculator is made on each call, so nothing from an earlier calculation carries
		// over.
		coefficientCalculator = new CoefficientCalculator();
		// Builds the 23-byte coefficient frame: 0xAA, command, 0x00 0x10, type, m (4 bytes), c (4
		// bytes), four zeros, year, month, day, CRC high, CRC low, 0x55. 0x10 is 16, the count of
		// bytes from index 4 through 19.
		byte[] updateCoefficient = new byte[18+5]; 
		updateCoefficient[0] = (byte) 0xAA;
	    updateCoefficient[1] = GlobalValues.CMD_WRITE_COEFFICIENTS;
	    updateCoefficient[2] = (byte) 0x00;
	    updateCoefficient[3] = (byte) 0x10;
	    // Uses the phone's current date. Calendar.MONTH is zero-based, hence month+1 below.
	    Calendar cal = Calendar.getInstance();
	    int day = cal.get(Calendar.DAY_OF_MONTH);
	    int month = cal.get(Calendar.MONTH);
	    int year = cal.get(Calendar.YEAR);
	    byte[] m = new byte[4];
	    byte[] c = new byte[4];
	    // Nothing is built unless a current device address is saved; otherwise only the
	    // not-connected toast shows.
	    if(!bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals(""))
	    {	
	    	if(GlobalValues.FLAG_CALIBRATION_TYPE){
	    		try{
	    			// Both rows need parsable as-found and reference values. If any of the four
	    			// does not parse, nothing is sent.
	    			coefficientCalculator.calculateCoeffients(Float.parseFloat(tv_calibration_screen_asfound_result_row_1.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_reference_result_row_1.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_asfound_result_row_2.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_reference_result_row_2.getText().toString()));
	    			// ByteBuffer writes big-endian, so m[0] is the most significant byte of
	    			// getTempD1 as a float; c holds getTempD2 the same way.
	    			m = ByteBuffer.allocate(4).putFloat((float) coefficientCalculator.getTempD1()).array();
	    			c = ByteBuffer.allocate(4).putFloat((float)coefficientCalculator.getTempD2()).array();
	    		}catch(NumberFormatException e){
	    			e.printStackTrace();
	    			Toast.makeText(getApplicationContext(), "Invalid calibration values...", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		// Byte 4 is 2 in this branch, where FLAG_CALIBRATION_TYPE is true (the caption
	    		// reads Humidity Calibration), and 1 in the other. The two branches build the same
	    		// frame apart from this byte.
	    		updateCoefficient[4] =	2;
	    		// Copying m[3] down to m[0] sends the float least significant byte first. For
	    		// 25.0f, ByteBuffer gives 41 C8 00 00, which goes out as 00 00 C8 41.
	    		updateCoefficient[5] = 	m[3];
	    		updateCoefficient[6] =	m[2];
	    		updateCoefficient[7] =	m[1];
	    		updateCoefficient[8] =	m[0];
	    		updateCoefficient[9] =	c[3];
			    updateCoefficient[10] =	c[2];
			    updateCoefficient[11] =	c[1];
			    updateCoefficient[12] =	c[0];
	    		updateCoefficient[13] =	0;
	    		updateCoefficient[14] =	0;
	    		updateCoefficient[15] =	0;
	    		updateCoefficient[16] =	0;
	    		// Keeps the last two digits of the four-digit year.
	    		String tempyear =String.valueOf(year).substring(2);
	    		// Integer.toHexString followed by hexadecimalToByteArray gives back the number
	    		// itself as a byte: 15 becomes "f", is padded to "0f", and decodes to 0x0F. So
	    		// year, month and day go out as plain binary values, one byte each.
	    		updateCoefficient[17] = hexadecimalToByteArray(Integer.toHexString(Integer.valueOf(tempyear)))[0];		    		// Date yy/mm/dd
                updateCoefficient[18] = hexadecimalToByteArray(Integer.toHexString(month+1))[0];
            	updateCoefficient[19] = hexadecimalToByteArray(Integer.toHexString(day))[0];
			    // The CRC covers bytes 0 to 19 followed by 0x55. The 21-byte copy takes index 20,
			    // still zero at this point, and then overwrites it with 0x55. Bytes 20 and 21 must
			    // therefore be written only after this.
			    byte [] crc_calArray = new byte[21];
			    for (int i = 0; i < crc_calArray.length; i++) {// create array to compute crc
			    	crc_calArray[i] = updateCoefficient[i];
			    }
			    crc_calArray[crc_calArray.length - 1] = (byte) 0x55;
			    int crc = GlobalValues.computeCrc16(crc_calArray);					// get computed crc
			    // Splits the 16-bit CRC, high byte first; each byte cast keeps only the low eight
			    // bits of its shift.
			    byte[] result = new byte[]{(byte) (crc >> 8), (byte) (crc >> 0)};	// convert 16 bit computed crc to 8 bit crc array
			    updateCoefficient[20] =	result[0];
			    updateCoefficient[21] =	result[1];
			    // 0x55 closes the frame; it is the same byte that stood last in the CRC input.
			    updateCoefficient[22] =	(byte)0x55;
	    	}
	    	else{
	    		try{
	    			coefficientCalculator.calculateCoeffients(Float.parseFloat(tv_calibration_screen_asfound_result_row_1.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_reference_result_row_1.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_asfound_result_row_2.getText().toString()),
	    				Float.parseFloat(tv_calibration_screen_reference_result_row_2.getText().toString()));
	    			m = ByteBuffer.allocate(4).putFloat((float) coefficientCalculator.getTempD1()).array();
	    			c = ByteBuffer.allocate(4).putFloat((float)coefficientCalculator.getTempD2()).array();
	    		}catch(NumberFormatException e){
	    			e.printStackTrace();
	    			Toast.makeText(getApplicationContext(), "Invalid calibration values...", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		// Same frame with type byte 1; see the branch above.
	    		updateCoefficient[4] =	1;
	    		updateCoefficient[5] = 	m[3];
	    		updateCoefficient[6] =	m[2];
	    		updateCoefficient[7] =	m[1];
	    		updateCoefficient[8] =	m[0];
	    		updateCoefficient[9] =	c[3];
			    updateCoefficient[10] =	c[2];
			    updateCoefficient[11] =	c[1];
			    updateCoefficient[12] =	c[0];
	    		updateCoefficient[13] =	0;
	    		updateCoefficient[14] =	0;
	    		updateCoefficient[15] =	0;
	    		updateCoefficient[16] =	0;
	    		String tempyear =String.valueOf(year).substring(2);
	    		updateCoefficient[17] = hexadecimalToByteArray(Integer.toHexString(Integer.valueOf(tempyear)))[0];		    		// Date yy/mm/dd
                updateCoefficient[18] = hexadecimalToByteArray(Integer.toHexString(month+1))[0];
            	updateCoefficient[19] = hexadecimalToByteArray(Integer.toHexString(day))[0];
			    byte [] crc_calArray = new byte[21];
			    for (int i = 0; i < crc_calArray.length; i++) {// create array to compute crc
			    	crc_calArray[i] = updateCoefficient[i];
			    }
			    crc_calArray[crc_calArray.length - 1] = (byte) 0x55;
			    int crc = GlobalValues.computeCrc16(crc_calArray);					// get computed crc
			    byte[] result = new byte[]{(byte) (crc >> 8), (byte) (crc >> 0)};	// convert 16 bit computed crc to 8 bit crc array
			    updateCoefficient[20] =	result[0];
			    updateCoefficient[21] =	result[1];
			    updateCoefficient[22] =	(byte)0x55;
	    	
	    	}
	    	// Clears the lock flag before sending, as onGenerateCertificateClick does; the reply
	    	// comes back as message 21.
	    	GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
		    onWriteMessage(updateCoefficient,"Updating coefficients...");
	    }
	    else
    	{
    		Toast.makeText(getApplicationContext(), R.string.not_connected, Toast.LENGTH_SHORT).show();
    	}
	}
	// confirm dialog for leaving calibration mode
		
		public void showCalibrationScreenBackPressedDialog(){
			  // Built with setCancelable(false), so only Yes or No closes it, and No does nothing
			  // else. It is stored in calibrationExitConfirmation so a configuration change can
			  // show it again.
			  AlertDialog.Builder caliconfirm = new AlertDialog.Builder(BluTest.this).setTitle("Calibration mode")
				        .setMessage("Do you really want to exit from calibration?")
				        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				                dialog.dismiss();
				                try{
									// Yes stops the polling, clears the lock flag and the
									// service's calibration flag, and returns to the tab area. It
									// then casts the current tab to SettingScreenActivity and
									// reloads it with settings flipper index 1. If another tab is
									// current, the cast throws and the catch leaves the flipper
									// already switched.
									rechkStopCalibration();
						             GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
								     if(mChatService != null)
								    	 mChatService.setCalibrationStarted(false);
								     HHDBapiFlipper.setDisplayedChild(1);
								     SettingScreenActivity act = (SettingScreenActivity)getLocalActivityManager().getCurrentActivity();
								     RestoreData resdata = new RestoreData();
								     resdata.setSettingFlipper_index(1);
								     act.reloadSavedData(resdata);
				                	 if(mChatService != null){
								    	 mChatService.setCalibrationStarted(false);
								     }
								}catch(Exception e){
									e.printStackTrace();
								}
				            }
				        }).setNegativeButton("No", null).setCancelable(false);
		    calibrationExitConfirmation = caliconfirm.create();
			calibrationExitConfirmation.show();
	}
	
	// method to convert hex into byte array
		public byte[] hexadecimalToByteArray(String hex){
			// check weather input string is in odd length or not
			if(hex.length() % 2 != 0)
				hex = "0"+hex;
			// Turns a string of hex digits into a fixed four-byte array, two digits per byte from
			// the left, with a leading 0 added to an odd length. "1a2" becomes "01a2", giving
			// 0x01, 0xA2, 0, 0. More than eight digits throws ArrayIndexOutOfBoundsException. The
			// callers here pass at most two digits and use only byte 0.
			byte[] result = new byte[4];
			// traverse trough all loop up to input string length and convert to byte array
			for(int i =0;i< hex.length() ;i= i+2){
				// Integer.decode reads the "0x" prefix as hex. The byte cast keeps the low eight
				// bits, so "ff" becomes -1 as a Java byte.
				String sub = "0x"+hex.substring(i, i+2);
				result[i/2] =  (byte) (Integer.decode(sub)).intValue();
			}
			// check weather byte array is having four bytes or not
			if(result.length < 4)
				for(int i = result.length;i< 4;i++)
					result[i] = 0; 
			return result;
		}
		
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver stays registered while paused, to go on searching for a lost HHD; the
		// filters of an earlier resume are dropped here, so each broadcast arrives once.
		try {
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			// not registered yet
		}
		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// Each action gets its own IntentFilter and registration against the same receiver; the
		// unregisterReceiver call above removes them all at once.
		registerReceiver(mReceiver, filter);
		
		IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter1);
		
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter2);
		
		IntentFilter filter3 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter3);
		
		IntentFilter filter4 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(mReceiver, filter4);
		
		IntentFilter filter5 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		registerReceiver(mReceiver, filter5);
		
		IntentFilter filter6 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mReceiver, filter6);
		
		IntentFilter filter7 = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter7);
		
		// Cleared on each return to the foreground, including the return from the device list.
		isDeviceListStarted = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	// method to start and view list of bluetooth device
	public void startBluetoothSetting(){
		// Launch the DeviceListActivity to see devices and do scan
		if(mBluetoothAdapter.isEnabled()){
			// Any service is stopped before the device list opens. After the first call
			// mChatService is null, so the repeated calls find nothing to stop.
			onStopBluetoothService();
			onStopBluetoothService();
			onStopBluetoothService();
			onStopBluetoothService();
			Intent intent = new Intent(this, DeviceList.class);
			// Set before launching, so the receiver and message 11 ignore Bluetooth events while
			// the list is up. The list is started with request code 0.
			GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = true;
			startActivityForResult(intent,0);
		}
		else
			Toast.makeText(getApplicationContext(), "Bluetooth is turned off...", Toast.LENGTH_SHORT).show();
	}
	
		// method to switch automatic measurement reading on or off
		public void setMeasurementReadingMode(boolean mode){
			// Does nothing with no service. True starts the service's reading thread, false
			// cancels it.
			if(mChatService != null){
				if(mode)
					mChatService.InitMeasurementReadingThread();
				else
					mChatService.cancelAutoMeasurementReading();
			}	
		}
	// method to restart autoreading thread if we change autology interval
	public void reStartAutoThread(){
		Toast.makeText(getApplicationContext(), "Logging time is successfully changed.", Toast.LENGTH_SHORT).show();
		// Restarts the reading thread only while connected. The toast shows in every case.
		if(mChatService != null && mChatService.getState() == HHDBapiBTService.STATE_CONNECTED)
			mChatService.reStartInitMeasurementReadingThread();
	}
	
	// method to validate calibration point
	public boolean validateCalibrationPoint(String point){
		// Accepts a whole number, written without a decimal point, that parses and is not
		// negative. "7" and "0" give true; "", "2.5", "abc" and "-3" give false. "-1" also gives
		// false, because -1 marks a failed parse.
		boolean res = false;
		if(!point.equals("") && !point.contains(".")){
            int num = -1;
            try {
            	num = Integer.parseInt(point);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
            if (num != -1 ) {
			    if ( num < 0) {
			       res = false;
			    } 
			    else
			       res = true;
          }
		}
		return res;
	}
	
	// method to reset calibration mode view
	public void onResetCalibrationView(boolean calibration_type){			
		// Clears the table for a new run and sets the starting step: all four reading buttons are
		// visible and their result text is gone. Only the row 1 inputs and the as-found row 1
		// button are enabled. Each locked reading then enables the next step in
		// onStopCalibrationMeasurementCommand.
		if(calibration_type)
			tv_calibration_screen_table_caption.setText("Humidity Calibration");
		else
		tv_calibration_screen_table_caption.setText("Temperature Calibration");
		tv_calibration_screen_Certificate_number.setText("");
		tv_calibration_screen_asfound_result_row_1.setText("");
		tv_calibration_screen_asfound_result_row_2.setText("");
		tv_calibration_screen_asfound_diff_result_row_1.setText("");
		tv_calibration_screen_asfound_diff_result_row_2.setText("");
		tv_calibration_screen_asleft_result_row_1.setText("");
		tv_calibration_screen_asleft_result_row_2.setText("");
		tv_calibration_screen_asleft_diff_result_row_1.setText("");
		tv_calibration_screen_asleft_diff_result_row_2.setText("");
		tv_calibration_screen_asfound_result_row_1.setVisibility((View.GONE));
		tv_calibration_screen_asfound_result_row_2.setVisibility((View.GONE));
		tv_calibration_screen_asleft_result_row_1.setVisibility((View.GONE));
		tv_calibration_screen_asleft_result_row_2.setVisibility((View.GONE));
		
		tv_calibration_screen_test_result_row_1.setText("");
		tv_calibration_screen_reference_result_row_1.setText("");
		tv_calibration_screen_uncertainty_result_row_1.setText("");
		
		tv_calibration_screen_test_result_row_2.setText("");
		tv_calibration_screen_reference_result_row_2.setText("");
		tv_calibration_screen_uncertainty_result_row_2.setText("");
		
		tv_calibration_screen_standard_row_1_bapi_id.setText("");
		tv_calibration_screen_standard_row_2_bapi_id.setText("");
		tv_calibration_screen_standard_row_3_bapi_id.setText("");
		tv_calibration_screen_standard_row_4_bapi_id.setText("");
		
		tv_calibration_screen_standard_row_1_desc.setText("");
		tv_calibration_screen_standard_row_2_desc.setText("");
		tv_calibration_screen_standard_row_3_desc.setText("");
		tv_calibration_screen_standard_row_4_desc.setText("");
		
		tv_calibration_screen_standard_row_1_uncertainty.setText("");
		tv_calibration_screen_standard_row_2_uncertainty.setText("");
		tv_calibration_screen_standard_row_3_uncertainty.setText("");
		tv_calibration_screen_standard_row_4_uncertainty.setText("");
		
		tv_calibration_screen_calibrated_by.setText("");
		
		btn_calibration_screen_asfound_row_1.setVisibility((View.VISIBLE));
		btn_calibration_screen_asfound_row_2.setVisibility((View.VISIBLE));
		btn_calibration_screen_asleft_row_1.setVisibility((View.VISIBLE));
		btn_calibration_screen_asleft_row_2.setVisibility((View.VISIBLE));
		
		tv_calibration_screen_test_result_row_1.setEnabled(true);
		tv_calibration_screen_test_result_row_2.setEnabled(false);
		tv_calibration_screen_asfound_result_row_1.setEnabled(true);
		btn_calibration_screen_asfound_row_2.setEnabled(false);
		tv_calibration_screen_reference_result_row_1.setEnabled(true);
        tv_calibration_screen_reference_result_row_2.setEnabled(false);
        tv_calibration_screen_uncertainty_result_row_1.setEnabled(true);
        tv_calibration_screen_uncertainty_result_row_2.setEnabled(false);
		tv_calibration_screen_asfound_result_row_2.setEnabled(false);
		btn_calibration_screen_asfound_row_1.setEnabled(true);
		btn_calibration_screen_asleft_row_1.setEnabled(false);
		btn_calibration_screen_asleft_row_2.setEnabled(false);
		// Calculate and certificate stay disabled until the readings that feed them have been
		// locked.
		btn_calibration_screen_calculate_coefficients.setEnabled(false);
		btn_calibration_screen_generate_certificate.setEnabled(false);
	
    }
	
	
	/**
	 * Bound to the calculate button. The frame is built from whatever the four reading and
	 * reference fields show at that moment.
	 */
	public void onCalculateCoefficientClick(View V){
		calculateCoeffient();
	}
	
	/**
	 * Copies every field, the enabled and visible state of each control, and the step counters
	 * into a new model. An exception part way through is only printed, and the rest of the model
	 * stays at its defaults.
	 */
	public CalibrationModel getCalibrationValues(){
		CalibrationModel caliModel 				 									= new CalibrationModel();
		CertificateCalibrationStandardResModel calistandard1 						= new CertificateCalibrationStandardResModel();
		CertificateCalibrationStandardResModel calistandard2 						= new CertificateCalibrationStandardResModel();
		CertificateCalibrationStandardResModel calistandard3 						= new CertificateCalibrationStandardResModel();
		CertificateCalibrationStandardResModel calistandard4 						= new CertificateCalibrationStandardResModel();
		try{
				caliModel.setStopCalibrationPressed(GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED);
				caliModel.setCertificateNumber(tv_calibration_screen_Certificate_number.getText().toString());
				caliModel.setHumidityCalibration(GlobalValues.FLAG_CALIBRATION_TYPE);
				caliModel.setCalibration_index(calibrationIndex);
				caliModel.setIsCommandStarted(isCommandStarted);
				caliModel.setCalibration_caption(tv_calibration_screen_table_caption.getText().toString());
				caliModel.setTest_result_row_1(tv_calibration_screen_test_result_row_1.getText().toString());
				caliModel.setTest_result_row_2(tv_calibration_screen_test_result_row_2.getText().toString());
				caliModel.setReference_result_row_1(tv_calibration_screen_reference_result_row_1.getText().toString());
				caliModel.setReference_result_row_2(tv_calibration_screen_reference_result_row_2.getText().toString());
				caliModel.setUncertainty_result_row_1(tv_calibration_screen_uncertainty_result_row_1.getText().toString());
				caliModel.setUncertainty_result_row_2(tv_calibration_screen_uncertainty_result_row_2.getText().toString());
				caliModel.setAsfound_result_row_1(tv_calibration_screen_asfound_result_row_1.getText().toString());
				caliModel.setAsfound_result_row_2(tv_calibration_screen_asfound_result_row_2.getText().toString());
				caliModel.setAsfound_diff_row_1(tv_calibration_screen_asfound_diff_result_row_1.getText().toString());
				caliModel.setAsfound_diff_row_2(tv_calibration_screen_asfound_diff_result_row_2.getText().toString());
				caliModel.setAsleft_result_row_1(tv_calibration_screen_asleft_result_row_1.getText().toString());
				caliModel.setAsleft_result_row_2(tv_calibration_screen_asleft_result_row_2.getText().toString());
				caliModel.setAsleft_diff_row_1(tv_calibration_screen_asleft_diff_result_row_1.getText().toString());
				caliModel.setAsleft_diff_row_2(tv_calibration_screen_asleft_diff_result_row_2.getText().toString());
				// isShown is true only when the button and all its ancestors are visible. The
				// snapshot is therefore meaningful only while the calibration child is displayed,
				// which is the one case where onRetainNonConfigurationInstance calls this.
				caliModel.setAsfoundbtnvisibility_row_1(btn_calibration_screen_asfound_row_1.isShown());
				caliModel.setAsfoundbtnvisibility_row_2(btn_calibration_screen_asfound_row_2.isShown());
				caliModel.setAsleftbtnvisibility_row_1(btn_calibration_screen_asleft_row_1.isShown());
				caliModel.setAsleftbtnvisibility_row_2(btn_calibration_screen_asleft_row_2.isShown());
				caliModel.setAsfoundbtnenable_row_1(btn_calibration_screen_asfound_row_1.isEnabled());
				caliModel.setAsfoundbtnenable_row_2(btn_calibration_screen_asfound_row_2.isEnabled());
				caliModel.setAsleftbtnenable_row_1(btn_calibration_screen_asleft_row_1.isEnabled());
				caliModel.setAsleftbtnenable_row_2(btn_calibration_screen_asleft_row_2.isEnabled());
				caliModel.setAsfoundtvenable_row_1(tv_calibration_screen_asfound_result_row_1.isEnabled());
				caliModel.setAsfoundtvenable_row_2(tv_calibration_screen_asfound_result_row_2.isEnabled());
				caliModel.setAslefttvenable_row_1(tv_calibration_screen_asleft_result_row_1.isEnabled());
				caliModel.setAslefttvenable_row_2(tv_calibration_screen_asleft_result_row_2.isEnabled());
				
				caliModel.setTest_result_row_1_enabled(tv_calibration_screen_test_result_row_1.isEnabled());
				caliModel.setTest_result_row_2_enabled(tv_calibration_screen_test_result_row_2.isEnabled());
				caliModel.setReference_result_row_1_enabled(tv_calibration_screen_reference_result_row_1.isEnabled());
				caliModel.setReference_result_row_2_enabled(tv_calibration_screen_reference_result_row_2.isEnabled());
				caliModel.setUncertainty_result_row_1_enabled(tv_calibration_screen_uncertainty_result_row_1.isEnabled());
				caliModel.setUncertainty_result_row_2_enabled(tv_calibration_screen_uncertainty_result_row_2.isEnabled());
				
				caliModel.setCalibrationcoeffbtnenabled(btn_calibration_screen_calculate_coefficients.isEnabled());
				caliModel.setCertificatebtnenabled(btn_calibration_screen_generate_certificate.isEnabled());
				caliModel.setIsCommandStarted(isCommandStarted);
				
				calistandard1.setBapiID(tv_calibration_screen_standard_row_1_bapi_id.getText().toString());
				calistandard2.setBapiID(tv_calibration_screen_standard_row_2_bapi_id.getText().toString());
				calistandard3.setBapiID(tv_calibration_screen_standard_row_3_bapi_id.getText().toString());
				calistandard4.setBapiID(tv_calibration_screen_standard_row_4_bapi_id.getText().toString());
				
				calistandard1.setDescription(tv_calibration_screen_standard_row_1_desc.getText().toString());
				calistandard2.setDescription(tv_calibration_screen_standard_row_2_desc.getText().toString());
				calistandard3.setDescription(tv_calibration_screen_standard_row_3_desc.getText().toString());
				calistandard4.setDescription(tv_calibration_screen_standard_row_4_desc.getText().toString());
				
				calistandard1.setUncertainty(tv_calibration_screen_standard_row_1_uncertainty.getText().toString());
				calistandard2.setUncertainty(tv_calibration_screen_standard_row_2_uncertainty.getText().toString());
				calistandard3.setUncertainty(tv_calibration_screen_standard_row_3_uncertainty.getText().toString());
				calistandard4.setUncertainty(tv_calibration_screen_standard_row_4_uncertainty.getText().toString());
				
				// The single calibrated-by field is copied into all four standards;
				// onLoadCalibrationScreenValues reads it back from standard 1.
				calistandard1.setCalibratedBy(tv_calibration_screen_calibrated_by.getText().toString());
				calistandard2.setCalibratedBy(tv_calibration_screen_calibrated_by.getText().toString());
				calistandard3.setCalibratedBy(tv_calibration_screen_calibrated_by.getText().toString());
				calistandard4.setCalibratedBy(tv_calibration_screen_calibrated_by.getText().toString());
				
				caliModel.setCalistandardvalues1(calistandard1);
				caliModel.setCalistandardvalues2(calistandard2);
				caliModel.setCalistandardvalues3(calistandard3);
				caliModel.setCalistandardvalues4(calistandard4);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return caliModel;

	}
	
		public void onLoadCalibrationScreenValues(CalibrationModel calibration_model){
				// Restores the global lock flag and isCommandStarted as well as the views, so
				// onStopCalibrationMeasurementCommand unlocks the right step after a configuration
				// change.
				GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = calibration_model.isStopCalibrationPressed();
				isCommandStarted = calibration_model.getIsCommandStarted();
				tv_calibration_screen_Certificate_number.setText(calibration_model.getCertificateNumber());
				tv_calibration_screen_table_caption.setText(calibration_model.getCalibration_caption());
				tv_calibration_screen_asfound_result_row_1.setText(calibration_model.getAsfound_result_row_1());
				tv_calibration_screen_asfound_result_row_2.setText(calibration_model.getAsfound_result_row_2());
				tv_calibration_screen_asfound_diff_result_row_1.setText(calibration_model.getAsfound_diff_row_1());
				tv_calibration_screen_asfound_diff_result_row_2.setText(calibration_model.getAsfound_diff_row_2());
				tv_calibration_screen_asleft_result_row_1.setText(calibration_model.getAsleft_result_row_1());
				tv_calibration_screen_asleft_result_row_2.setText(calibration_model.getAsleft_result_row_2());
				tv_calibration_screen_asleft_diff_result_row_1.setText(calibration_model.getAsleft_diff_row_1());
				tv_calibration_screen_asleft_diff_result_row_2.setText(calibration_model.getAsleft_diff_row_2());
				
				// Each button and its result text are restored as opposites: a visible button
				// hides the reading, and a hidden button shows it.
				if(calibration_model.isAsfoundbtnvisibility_row_1()){
					btn_calibration_screen_asfound_row_1.setVisibility((View.VISIBLE));
					tv_calibration_screen_asfound_result_row_1.setVisibility((View.GONE));
				}
				
				else{
					btn_calibration_screen_asfound_row_1.setVisibility((View.GONE));
					tv_calibration_screen_asfound_result_row_1.setVisibility((View.VISIBLE));
				}
				
				if(calibration_model.isAsleftbtnvisibility_row_1()){
					btn_calibration_screen_asleft_row_1.setVisibility((View.VISIBLE));
					tv_calibration_screen_asleft_result_row_1.setVisibility((View.GONE));
				}
				else{
					btn_calibration_screen_asleft_row_1.setVisibility((View.GONE));
					tv_calibration_screen_asleft_result_row_1.setVisibility((View.VISIBLE));
				}
				
				if(calibration_model.isAsfoundbtnvisibility_row_2()){
					btn_calibration_screen_asfound_row_2.setVisibility((View.VISIBLE));
					tv_calibration_screen_asfound_result_row_2.setVisibility((View.GONE));
				}
				else{
					btn_calibration_screen_asfound_row_2.setVisibility((View.GONE));
					tv_calibration_screen_asfound_result_row_2.setVisibility((View.VISIBLE));
				}
				
				if(calibration_model.isAsleftbtnvisibility_row_2()){
					btn_calibration_screen_asleft_row_2.setVisibility((View.VISIBLE));
					tv_calibration_screen_asleft_result_row_2.setVisibility((View.GONE));
				}
				else{
					btn_calibration_screen_asleft_row_2.setVisibility((View.GONE));
					tv_calibration_screen_asleft_result_row_2.setVisibility((View.VISIBLE));
				}
				
				btn_calibration_screen_asfound_row_1.setEnabled(calibration_model.isAsfoundbtnenable_row_1());
				btn_calibration_screen_asfound_row_2.setEnabled(calibration_model.isAsfoundbtnenable_row_2());
				btn_calibration_screen_asleft_row_1.setEnabled(calibration_model.isAsleftbtnenable_row_1());
				btn_calibration_screen_asleft_row_2.setEnabled(calibration_model.isAsleftbtnenable_row_2());
				
				tv_calibration_screen_test_result_row_1.setText(calibration_model.getTest_result_row_1());
				tv_calibration_screen_reference_result_row_1.setText(calibration_model.getReference_result_row_1());
				tv_calibration_screen_uncertainty_result_row_1.setText(calibration_model.getUncertainty_result_row_1());
				
				tv_calibration_screen_test_result_row_2.setText(calibration_model.getTest_result_row_2());
				tv_calibration_screen_reference_result_row_2.setText(calibration_model.getReference_result_row_2());
				tv_calibration_screen_uncertainty_result_row_2.setText(calibration_model.getUncertainty_result_row_2());
				
				tv_calibration_screen_asfound_result_row_1.setEnabled(calibration_model.isAsfoundtvenable_row_1());
				tv_calibration_screen_asfound_result_row_2.setEnabled(calibration_model.isAsfoundtvenable_row_2());
				tv_calibration_screen_asleft_result_row_1.setEnabled(calibration_model.isAslefttvenable_row_1());
				tv_calibration_screen_asleft_result_row_2.setEnabled(calibration_model.isAslefttvenable_row_2());
				
				tv_calibration_screen_test_result_row_1.setEnabled(calibration_model.isTest_result_row_1_enabled());
				tv_calibration_screen_test_result_row_2.setEnabled(calibration_model.isTest_result_row_2_enabled());
				tv_calibration_screen_reference_result_row_1.setEnabled(calibration_model.isReference_result_row_1_enabled());
				tv_calibration_screen_reference_result_row_2.setEnabled(calibration_model.isReference_result_row_2_enabled());
				tv_calibration_screen_uncertainty_result_row_1.setEnabled(calibration_model.isUncertainty_result_row_1_enabled());
				tv_calibration_screen_uncertainty_result_row_2.setEnabled(calibration_model.isUncertainty_result_row_2_enabled());
				
				btn_calibration_screen_calculate_coefficients.setEnabled(calibration_model.isCalibrationcoeffbtnenabled());
				btn_calibration_screen_generate_certificate.setEnabled(calibration_model.isCertificatebtnenabled());
				
				tv_calibration_screen_standard_row_1_bapi_id.setText(calibration_model.getCalistandardvalues1().getBapiID().toString());
				tv_calibration_screen_standard_row_2_bapi_id.setText(calibration_model.getCalistandardvalues2().getBapiID().toString());
				tv_calibration_screen_standard_row_3_bapi_id.setText(calibration_model.getCalistandardvalues3().getBapiID().toString());
				tv_calibration_screen_standard_row_4_bapi_id.setText(calibration_model.getCalistandardvalues4().getBapiID().toString());
				
				tv_calibration_screen_standard_row_1_desc.setText(calibration_model.getCalistandardvalues1().getDescription().toString());
				tv_calibration_screen_standard_row_2_desc.setText(calibration_model.getCalistandardvalues2().getDescription().toString());
				tv_calibration_screen_standard_row_3_desc.setText(calibration_model.getCalistandardvalues3().getDescription().toString());
				tv_calibration_screen_standard_row_4_desc.setText(calibration_model.getCalistandardvalues4().getDescription().toString());
				
				tv_calibration_screen_standard_row_1_uncertainty.setText(calibration_model.getCalistandardvalues1().getUncertainty().toString());
				tv_calibration_screen_standard_row_2_uncertainty.setText(calibration_model.getCalistandardvalues2().getUncertainty().toString());
				tv_calibration_screen_standard_row_3_uncertainty.setText(calibration_model.getCalistandardvalues3().getUncertainty().toString());
				tv_calibration_screen_standard_row_4_uncertainty.setText(calibration_model.getCalistandardvalues4().getUncertainty().toString());
				
				// Standard 1 supplies the calibrated-by name, since getCalibrationValues stored
				// the same name in all four.
				tv_calibration_screen_calibrated_by.setText(calibration_model.getCalistandardvalues1().getCalibratedBy().toString());
	}
	
	//Method to get calibration values at runtime every 3 seconds 
		public void onSendCalibrationMeasurementCommand(View v){
			
			// The button's tag, parsed as an int, picks the reading: 1 as-found row 1, 2 as-left
			// row 1, 3 as-found row 2, 4 as-left row 2. A tag that is not a number throws before
			// anything is cancelled.
			int index = Integer.parseInt(v.getTag().toString());
			// Any earlier task is cancelled, so at most one poll loop writes commands.
			if(calibrationReadingTask != null){
				calibrationReadingTask.cancel();
				calibrationReadingTask = null;
			}
			// The task runs on the Timer thread and only posts its body to the main thread, where
			// the views and the service are used.
			calibrationReadingTask = new TimerTask() {
				    @Override
				    public void run() {	  
				    	runOnUiThread(new Runnable(){	
				    	    @Override
				    	    public void run() {
				    	    	System.gc();
				    	    	// An address preference that was never set reads as "null" here;
				    	    	// that stops the loop with a toast. The loop also ends when a
				    	    	// reading is locked or the service's calibration flag is cleared.
				    	    	if(!bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "null").equals("null")){
			    	    	 		if(!GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED){
										 if(mChatService.isCalibrationStarted()){
												 try {
														// The 500 ms sleep runs on the main thread before
														// each command. The empty message keeps the progress
														// dialog hidden, and the reply arrives as message 3.
														Thread.sleep(500);
														onWriteMessage(GlobalValues.commandTakeCalibrationReading,"");
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
										 }else{
											 // Once the service reports calibration stopped, the
											 // flag is set false again and the task cancels
											 // itself.
											 mChatService.setCalibrationStarted(false);
												 if(calibrationReadingTask != null){
							                			calibrationReadingTask.cancel();
							                			calibrationReadingTask = null;	
							                	}
										 }
								 }else if(calibrationReadingTask != null){
			                    		calibrationReadingTask.cancel();
			                    		calibrationReadingTask = null;	
			                    	}
							}else{
									 if(calibrationReadingTask != null){
		                    				calibrationReadingTask.cancel();
		                    				calibrationReadingTask = null;	
		                    		 }
							         Toast.makeText(getApplicationContext(),"Bluetooth is turned off or no device is connected...",Toast.LENGTH_SHORT).show();
							}
						}	  
					});       
				}
		    };
		    try{
		    	// The previous Timer is cancelled and replaced by the one created below, so each
		    	// press owns its own Timer.
		    	if(calibrationMeasurementTask != null){
					calibrationMeasurementTask.cancel();
					calibrationMeasurementTask = null;
				}
		    }catch(Exception ex){
		    		ex.printStackTrace();
		    }
		    // Polling starts only when a service exists, that service is in calibration, and the
		    // adapter is on. Otherwise the new task is dropped and the restart toast shows.
		    if(mChatService != null && mChatService.isCalibrationStarted() && mBluetoothAdapter.isEnabled())
				{
				try{
					calibrationMeasurementTask = new Timer();
					switch(index){
						// Rows 1 and 3 start only when their test, reference and uncertainty
						// fields are all filled; the single & evaluates all three checks. Rows 2
						// and 4 have no such check.
						case 1:if(!tv_calibration_screen_test_result_row_1.getText().toString().equals("") & !tv_calibration_screen_reference_result_row_1.getText().toString().equals("") & !tv_calibration_screen_uncertainty_result_row_1.getText().toString().equals("")){
									GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
							       // The first run comes after 500 ms, then one every 3000 ms.
							       // Hiding the pressed button leaves the cell empty until
							       // setCalibrationReading makes the result text visible.
							       calibrationMeasurementTask.scheduleAtFixedRate(calibrationReadingTask, 500, 3000);
							       isCommandStarted = 1;
							       btn_calibration_screen_asfound_row_1.setVisibility(View.GONE);

							    }else{
									if(GlobalValues.FLAG_CALIBRATION_TYPE)
										Toast.makeText(getApplicationContext(),"First insert calibration test humidity and reference and uncertainty humidity values...",Toast.LENGTH_SHORT).show();
									else
											Toast.makeText(getApplicationContext(),"First insert calibration test temperature and reference and uncertainty temerature values...",Toast.LENGTH_SHORT).show();
								}break;
						// As-left row 1 needs no field check; its reference was filled for the
						// as-found step.
						case 2:GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
							   calibrationMeasurementTask.scheduleAtFixedRate(calibrationReadingTask, 500, 3000);
							   isCommandStarted = 2;
							   
							   btn_calibration_screen_asleft_row_1.setVisibility((View.GONE));;break;
						case 3:if(!tv_calibration_screen_test_result_row_2.getText().toString().equals("") & !tv_calibration_screen_reference_result_row_2.getText().toString().equals("") & !tv_calibration_screen_uncertainty_result_row_2.getText().toString().equals("")){
									GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
								   calibrationMeasurementTask.scheduleAtFixedRate(calibrationReadingTask, 500, 3000);
								   isCommandStarted = 3;
								   btn_calibration_screen_asfound_row_2.setVisibility(View.GONE);
							   }else{
								   if(GlobalValues.FLAG_CALIBRATION_TYPE)
									   Toast.makeText(getApplicationContext(),"First insert calibration test humidity and reference and uncertainty humidity values...",Toast.LENGTH_SHORT).show();
								   else
									   Toast.makeText(getApplicationContext(),"First insert calibration test temperature and reference and uncertainty temerature values...",Toast.LENGTH_SHORT).show();
									   
							   }break;
						// As-left row 2 likewise skips the check and reuses the row 2 reference.
						case 4:GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
							   calibrationMeasurementTask.scheduleAtFixedRate(calibrationReadingTask, 500, 3000);
							   isCommandStarted = 4;
							   btn_calibration_screen_asleft_row_2.setVisibility((View.GONE));break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				// The new task is not scheduled on this path, so it is cancelled and dropped.
				Toast.makeText(getApplicationContext(),"Unexpected error occured...Please restart calibration process...",Toast.LENGTH_SHORT).show();
				if(calibrationReadingTask != null){
    				calibrationReadingTask.cancel();
    				calibrationReadingTask = null;	
    			}
			}
		}
		
		//Method to stop reading packets from device and lock the current reading
		public void onStopCalibrationMeasurementCommand(View v){
			// The lock is set first, so a poll body already posted to the main thread sees it and
			// cancels instead of sending.
			GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = true;
			try{
			if(calibrationReadingTask != null){
				calibrationReadingTask.cancel();
			}}catch(Exception e){
				e.printStackTrace();
			}
			try{
			if(calibrationMeasurementTask != null){
				calibrationMeasurementTask.cancel();
				calibrationMeasurementTask = null;
			}}catch(Exception e){
				e.printStackTrace();
			}
			
			
			// Locking a reading unlocks the next step. The order is as-found row 1 (1), as-found
			// row 2 (3), calculate coefficients, as-left row 2 (4), as-left row 1 (2), generate
			// certificate. The coefficient reply, message 21, enables the as-left row 2 button.
			// With no command started (-1), nothing is unlocked.
			switch(isCommandStarted) {
			case 1:
				// The reading text, which the toasts tell the user to tap to lock it, is made
				// unclickable.
				tv_calibration_screen_asfound_result_row_1.setClickable(false);
				btn_calibration_screen_asfound_row_2.setEnabled(true);
				tv_calibration_screen_test_result_row_2.setEnabled(true);
				tv_calibration_screen_reference_result_row_2.setEnabled(true);
				tv_calibration_screen_uncertainty_result_row_2.setEnabled(true);
		        break;
			case 2:
				tv_calibration_screen_asleft_result_row_1.setClickable(false);
				btn_calibration_screen_generate_certificate.setEnabled(true);
		        break;
			case 3:
				tv_calibration_screen_asfound_result_row_2.setClickable(false);
				btn_calibration_screen_calculate_coefficients.setEnabled(true);
		        break;
			case 4:
				tv_calibration_screen_asleft_result_row_2.setClickable(false);
				btn_calibration_screen_asleft_row_1.setEnabled(true);
		        break;
			}
		}
			
		/**
		 * Does the same cancellation as locking, without setting the lock flag or unlocking a
		 * step. It is used when leaving calibration and when Bluetooth is lost.
		 */
		public void rechkStopCalibration(){
			try{
			if(calibrationReadingTask != null){
				calibrationReadingTask.cancel();
			}}catch(Exception e){
				e.printStackTrace();
			}
			try{
			if(calibrationMeasurementTask != null){
				calibrationMeasurementTask.cancel();
				calibrationMeasurementTask = null;
			}}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	
	
	public void onGenerateCertificateClick(View v){
		if(!bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals(""))
		{
			// Builds the 426-byte certificate frame. For both calibration types the row data ends
			// at offset 180. After that come the certificate number (10 bytes, to 190), a type
			// byte (191), four standards of 54 bytes (to 407) and calibrated-by (16 bytes, to
			// 423). The CRC sits at 423 and 424, and 0x55 at 425.
			byte[] certificateInformation = new byte[426];
			certificateInformation[0] = (byte) 0xAA;
			certificateInformation[1] = GlobalValues.CMD_WRITE_CERTIFICATE;
			certificateInformation[2] = (byte) 0x01;
			// 0x01A3 is 419: the frame length less the four header bytes and the three trailing
			// bytes.
			certificateInformation[3] = (byte) 0xa3;
			int index = 4;
			
			// humidity certificates start the row data at offset 92
			if(GlobalValues.FLAG_CALIBRATION_TYPE){
				// For humidity, offsets 4 to 91 are zeroed and the rows start at 92; for
				// temperature they start at 4.
				for(;index<92;index++)
					certificateInformation[index] = (byte) 0;
			}		
			String tempVal = tv_calibration_screen_test_result_row_1.getText().toString();
			
			try{
				byte[] temp = tempVal.getBytes();
				// Text fields are written left-aligned and zero-padded to their width. For "25" in
				// 10 bytes, the first eight passes write zeros from index+9 down to index+2, then
				// '5' at index+1 and '2' at index. A 12-character value keeps only its last 10
				// characters. getBytes uses the platform charset, so one non-ASCII character can
				// take several bytes of the width.
				for(int i =0,j= temp.length-1,k = (index +9);i<10;i++){
					if(i < (10-temp.length))
						certificateInformation[k] = (byte)0;
					else{
						certificateInformation[k] = temp[j];
						j--;
					}
					k--;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			index = index+10;
			// A fixed 10-byte field follows the text. Its content depends only on the calibration
			// type, not on anything typed.
			if(!GlobalValues.FLAG_CALIBRATION_TYPE){
				int j = 0;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 67;
				j++;
				index = index +j;
			}else{
				int j = 0;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 72;
				j++;
				certificateInformation[index+j] = (byte) 82;
				j++;
				certificateInformation[index+j] = (byte) 116;
				j++;
				certificateInformation[index+j] = (byte) 99;
				j++;
				certificateInformation[index+j] = (byte) 80;
				j++;
				index = index +j;
			}	
			
			// Each number field is parsed again from its text. An empty or unparsable field is
			// sent as 0.0f and the frame is still built.
			float tempFloat;
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_reference_result_row_1.getText().toString());
			}catch(NumberFormatException e){
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			byte[] temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			// temp has four bytes, so the loop puts temp[3] at index+3 down to temp[0] at index,
			// keeping ByteBuffer's big-endian order. The coefficient frame sends its floats least
			// significant byte first instead.
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_uncertainty_result_row_1.getText().toString());
			}catch(NumberFormatException e){
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asfound_result_row_1.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asfound_diff_result_row_1.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asleft_result_row_1.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asleft_diff_result_row_1.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			
			index = index + 4;
			// Row 2 repeats row 1's 44-byte layout: 10 bytes of test text and the 10-byte fixed
			// field, then six 4-byte floats. These are reference, uncertainty, as-found, as-found
			// difference, as-left and as-left difference.
			tempVal = tv_calibration_screen_test_result_row_2.getText().toString();
			temp = tempVal.getBytes();
			
			for(int i =0,j= temp.length-1,k = index +9;i<10;i++){
				if(i < (10-temp.length))
					certificateInformation[k] = (byte) 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			
			
			index = index+10;
			if(!GlobalValues.FLAG_CALIBRATION_TYPE){
				int j = 0;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 67;
				j++;
				index = index +j;
			}else{
				int j = 0;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 0;
				j++;
				certificateInformation[index+j] = (byte) 72;
				j++;
				certificateInformation[index+j] = (byte) 82;
				j++;
				certificateInformation[index+j] = (byte) 116;
				j++;
				certificateInformation[index+j] = (byte) 99;
				j++;
				certificateInformation[index+j] = (byte) 80;
				j++;
				index = index +j;
			}
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_reference_result_row_2.getText().toString());
			}catch(NumberFormatException e){
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_uncertainty_result_row_2.getText().toString());
			}catch(NumberFormatException e){
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asfound_result_row_2.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asfound_diff_result_row_2.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asleft_result_row_2.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			try{
			tempFloat = Float.parseFloat(tv_calibration_screen_asleft_diff_result_row_2.getText().toString());
			}catch (NumberFormatException e) {
				tempFloat = 0.0f;
				e.printStackTrace();
			}
			
		
			temp = ByteBuffer.allocate(4).putFloat(tempFloat).array();
		
			for(int i =0,j= temp.length-1,k=index+3;i<4;i++){
				if(i < (4-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index + 4;
			
			// Temperature frames get their 88 zero bytes here, after the rows, so both types reach
			// offset 180 before the certificate number.
			if(!GlobalValues.FLAG_CALIBRATION_TYPE){
				for(int i=index;i<(index+88);i++){
					certificateInformation[i] = (byte) 0;
				}
				index = index + 88;
			}
			
			//ENTER CERTIFICATE INFORMATION 
			tempVal = tv_calibration_screen_Certificate_number.getText().toString();
			try{
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index +9);i<10;i++){
				if(i < (10-temp.length))
					certificateInformation[k] = (byte)0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			index = index+10;
			// Type byte: 2 for the humidity setting and 1 for temperature, the same values as byte
			// 4 of the coefficient frame.
			if(GlobalValues.FLAG_CALIBRATION_TYPE){
				certificateInformation[index] = (byte) 0x02;
				index++;
			}else{
				certificateInformation[index] = (byte) 0x01;
				index++;
			}
			
			//FOR STANDARD 1
			tempVal = tv_calibration_screen_standard_row_1_bapi_id.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+7);i<8;i++){
				if(i < (8-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+8;
			tempVal = 	tv_calibration_screen_standard_row_1_desc.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+29);i<30;i++){
				if(i < (30-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+30;
			tempVal = 	tv_calibration_screen_standard_row_1_uncertainty.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+15);i<16;i++){
				if(i < (16-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+16;
			
			//FOR STANDARD 2
			tempVal = tv_calibration_screen_standard_row_2_bapi_id.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+7);i<8;i++){
				if(i < (8-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+8;
			tempVal = 	tv_calibration_screen_standard_row_2_desc.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+29);i<30;i++){
				if(i < (30-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+30;
			tempVal = 	tv_calibration_screen_standard_row_2_uncertainty.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+15);i<16;i++){
				if(i < (16-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+16;
			
			//FOR STANDARD 3
			tempVal = tv_calibration_screen_standard_row_3_bapi_id.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+7);i<8;i++){
				if(i < (8-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+8;
			tempVal = 	tv_calibration_screen_standard_row_3_desc.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+29);i<30;i++){
				if(i < (30-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+30;
			tempVal = 	tv_calibration_screen_standard_row_3_uncertainty.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+15);i<16;i++){
				if(i < (16-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+16;
			//FOR STANDARD 4
			tempVal = tv_calibration_screen_standard_row_4_bapi_id.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+7);i<8;i++){
				if(i < (8-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+8;
			tempVal = 	tv_calibration_screen_standard_row_4_desc.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+29);i<30;i++){
				if(i < (30-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			index = index+30;
			tempVal = 	tv_calibration_screen_standard_row_4_uncertainty.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+15);i<16;i++){
				if(i < (16-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			
			index = index +16;
			// The calibrated-by name takes 16 bytes and ends just before offset 423, where the CRC
			// goes.
			tempVal = tv_calibration_screen_calibrated_by.getText().toString();
			temp = tempVal.getBytes();
			for(int i =0,j= temp.length-1,k = (index+15);i<16;i++){
				if(i < (16-temp.length))
					certificateInformation[k] = 0;
				else{
					certificateInformation[k] = temp[j];
					j--;
				}
				k--;
			}
			
			index = index+16;

			// The CRC input is bytes 0 to 422 followed by 0x55: the 424-byte copy takes offset
			// 423, still zero here, and overwrites it. Any change to field widths must leave index
			// at 423 at this point. Otherwise the trailer writes land elsewhere or run past the
			// 426 bytes.
			byte [] crc_calArray = new byte[certificateInformation.length - 2];
		    for (int i = 0; i < crc_calArray.length; i++) {// create array to compute crc
		    	crc_calArray[i] = certificateInformation[i];
		    }
		    crc_calArray[crc_calArray.length - 1] = (byte) 0x55;
		    int crc = GlobalValues.computeCrc16(crc_calArray);					// get computed crc
		    byte[] result = new byte[]{(byte) (crc >> 8), (byte) (crc >> 0)};	// convert 16 bit computed crc to 8 bit crc array
		    // The CRC goes high byte first, then the low byte, then the 0x55 end byte at offset
		    // 425.
		    certificateInformation[index++] =	result[0];							// enter byte for crc in packet
		    certificateInformation[index++] =	result[1];							// enter byte for crc in packet
		    certificateInformation[index++] =	(byte)0x55;							// enter byte for EOC in packet 
		    
			// The reply arrives as message 22. On success it enables the as-left row 1 button, and
			// either way the screen returns to the tab area.
			GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
			onWriteMessage(certificateInformation,"Updating certificate information...");
			// The four standards are stored through Logger right after the write call, whether or
			// not the frame was sent or accepted. setCalibrationStandardValues reads them back to
			// fill the next calibration.
			try{
				Logger logger = Logger.getInstance();
				logger.insertCalibrationStandards(tv_calibration_screen_standard_row_1_bapi_id.getText().toString(), tv_calibration_screen_standard_row_1_desc.getText().toString(), tv_calibration_screen_standard_row_1_uncertainty.getText().toString(), tv_calibration_screen_calibrated_by.getText().toString());
				logger.insertCalibrationStandards(tv_calibration_screen_standard_row_2_bapi_id.getText().toString(), tv_calibration_screen_standard_row_2_desc.getText().toString(), tv_calibration_screen_standard_row_2_uncertainty.getText().toString(), tv_calibration_screen_calibrated_by.getText().toString());
				logger.insertCalibrationStandards(tv_calibration_screen_standard_row_3_bapi_id.getText().toString(), tv_calibration_screen_standard_row_3_desc.getText().toString(), tv_calibration_screen_standard_row_3_uncertainty.getText().toString(), tv_calibration_screen_calibrated_by.getText().toString());
				logger.insertCalibrationStandards(tv_calibration_screen_standard_row_4_bapi_id.getText().toString(), tv_calibration_screen_standard_row_4_desc.getText().toString(), tv_calibration_screen_standard_row_4_uncertainty.getText().toString(), tv_calibration_screen_calibrated_by.getText().toString());
			}catch (BaseLoggerException e) {
				e.printStackTrace();
			}
		}
		else
			Toast.makeText(getApplicationContext(),"Device connection lost...", Toast.LENGTH_SHORT).show();
	}
	
	
	//Method to check calibration due alarm
		public void checkCalibrationDueAlarm(SerialIdentificationtData serialData){
			// Skips the check when any of year, month or day is -1; the single & evaluates all
			// three.
			if((serialData.getYear() != -1) & (serialData.getMonth() != -1) & (serialData.getDay() != -1)){
			    try{
			    	Calendar firstDate  = Calendar.getInstance();
			    	Calendar calDueDate = Calendar.getInstance();
					// 2001 is added to the year and 1 taken from the month, since Calendar months
					// start at 0. The date is set on a fresh instance, so its time of day is the
					// current one.
					calDueDate.set(serialData.getYear()+2001, serialData.getMonth()-1, serialData.getDay());
					// Milliseconds are divided by 86,400,000 and truncated to whole days. A due
					// date 10 days ahead gives 10 and shows the alert. A date already passed gives
					// zero or less and shows it too. 40 days ahead shows nothing.
					int difference = (int) ((calDueDate.getTimeInMillis() - firstDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
					if(difference <= 31)
						showCalibrationAlertDialog();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		/**
		 * The dialog is kept in calibrationAlertDialog so a configuration change can show it
		 * again.
		 */
		public void showCalibrationAlertDialog(){
			AlertDialog.Builder calibrationAlertDialogBuilder = new AlertDialog.Builder(BluTest.this);
			calibrationAlertDialogBuilder.setMessage("Calibration due").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
		                   dialog.dismiss();
		        
				}
			});
			calibrationAlertDialog = calibrationAlertDialogBuilder.create();
			calibrationAlertDialog.show();
		}
	
	public void onTempResistanceFinderClick(View view){

		// The sheet is copied from the app's assets only when it is not already in the directory,
		// so an existing file opens as it is. The view intent uses a file URI with the Excel MIME
		// type. With no app to handle it, a toast is shown.
		File temp=new File(GlobalValues.CSV_FILE_DIRECTORY_PATH+"/sensortemperaturefinder.xls");
		if(!temp.exists()){
			writetoSDCard("sensortemperaturefinder.xls");
		}
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + temp.getAbsolutePath()), "application/vnd.ms-excel");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
			startActivity(intent);
		} 
		catch(ActivityNotFoundException e) 
		{
			Toast.makeText(BluTest.this,"No Application Available to View Excel", Toast.LENGTH_SHORT).show();
		}

	}

	public void onTempTransAccuracy(View view){

		// Works like onTempResistanceFinderClick, but for the accuracy calculator sheet.
		File temp=new File(GlobalValues.CSV_FILE_DIRECTORY_PATH+"/tempxmtraccuracycalculator.xls");
		if(!temp.exists()){
			writetoSDCard("tempxmtraccuracycalculator.xls");
		}
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + temp.getAbsolutePath()), "application/vnd.ms-excel");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
			startActivity(intent);
		} 
		catch(ActivityNotFoundException e) 
		{
			Toast.makeText(BluTest.this,"No Application Available to View Excel", Toast.LENGTH_SHORT).show();
		}

	}
		
	
	
	//Method to write evaluation sheet to sdcard
	public void writetoSDCard(String string) {

		// Copies the asset with the given name into GlobalValues.CSV_FILE_DIRECTORY_PATH under the
		// same name, creating the directory and overwriting any file. Any exception is printed and
		// stops the copy, which can leave a partial file.
		InputStream in = null;
		OutputStream out = null;
		File folder;
		try {
			folder = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH);
			folder.mkdirs();
			File destination = new File(folder, string);
			in = getResources().getAssets().open(string);
			out = new FileOutputStream(destination,false);
			int data;
			// Copies one byte per read and write call, without buffering.
			while ((data = in.read()) != -1) {
				out.write(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			// Errors while closing, including a stream that never opened, are ignored. The
			// input closes first, so it closes even when the output never opened.
			try {
				in.close();
				out.flush();
				out.close();     
			} catch (Exception e) {
			}
		} 
	}
	//Method to set default values of calibration standards
	public void setCalibrationStandardValues(){
		// Fills the four standard rows and calibrated-by only when Logger returns exactly four
		// entries. A Logger exception leaves the list empty, so the fields stay as
		// onResetCalibrationView left them.
		Logger logger = Logger.getInstance();
		ArrayList<CertificateCalibrationStandardResModel> calibration_standards = new ArrayList<CertificateCalibrationStandardResModel>();
		try {
			calibration_standards = logger.getCalibrationStandards();
		} catch (BaseLoggerException e) {
			e.printStackTrace();
		}
		if(calibration_standards.size() == 4){
			tv_calibration_screen_standard_row_1_bapi_id.setText(calibration_standards.get(0).getBapiID().toString());
			tv_calibration_screen_standard_row_2_bapi_id.setText(calibration_standards.get(1).getBapiID().toString());
			tv_calibration_screen_standard_row_3_bapi_id.setText(calibration_standards.get(2).getBapiID().toString());
			tv_calibration_screen_standard_row_4_bapi_id.setText(calibration_standards.get(3).getBapiID().toString());
			
			tv_calibration_screen_standard_row_1_desc.setText(calibration_standards.get(0).getDescription().toString());
			tv_calibration_screen_standard_row_2_desc.setText(calibration_standards.get(1).getDescription().toString());
			tv_calibration_screen_standard_row_3_desc.setText(calibration_standards.get(2).getDescription().toString());
			tv_calibration_screen_standard_row_4_desc.setText(calibration_standards.get(3).getDescription().toString());
			
			tv_calibration_screen_standard_row_1_uncertainty.setText(calibration_standards.get(0).getUncertainty().toString());
			tv_calibration_screen_standard_row_2_uncertainty.setText(calibration_standards.get(1).getUncertainty().toString());
			tv_calibration_screen_standard_row_3_uncertainty.setText(calibration_standards.get(2).getUncertainty().toString());
			tv_calibration_screen_standard_row_4_uncertainty.setText(calibration_standards.get(3).getUncertainty().toString());
			
			// Calibrated-by comes from the first entry, matching how the certificate code stores
			// the same name in all four.
			tv_calibration_screen_calibrated_by.setText(calibration_standards.get(0).getCalibratedBy().toString());
		}
	}	
		
		
	// UI thread message handler method
		@SuppressLint("HandlerLeak") 
		private  Handler mHandler = new Handler() {
			// Routes each message by its what code. The current tab is looked up for every message
			// and only that tab's activity is cast; the others stay null. Tab callbacks therefore
			// reach only the visible tab, and the Log tab gets none.
			@SuppressLint("HandlerLeak") @Override
			public void handleMessage(Message msg) {
				
				Measurement MeasurementActivity 		= null;
				Diagnostic DiagnosticActivity 	= null;
				SettingScreenActivity SettingsActivity = null;
				
				// creating activity object according to current active tab
				String tabId = getLocalActivityManager().getCurrentId();    
				if(tabId.equals("tabMeasurement"))
					MeasurementActivity 		= (Measurement) getLocalActivityManager().getCurrentActivity();
			     else if(tabId.equals("tabDiagnostic"))
				    DiagnosticActivity 	= (Diagnostic) getLocalActivityManager().getCurrentActivity();
			     else if(tabId.equals("tabSetting"))
			    SettingsActivity	= (SettingScreenActivity) getLocalActivityManager().getCurrentActivity();
				
				// The receiver and this class post 6 for Bluetooth off, 7 for on, 8 for device
				// lost, 9 and 10 for discovery started and finished, and 11 for the saved device
				// found. The other codes come from the service, which was given this handler.
				switch (msg.what) {
				case 0: // incoming toast
					// 0 shows the text stored under "toast" in the message bundle.
					Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
							Toast.LENGTH_SHORT).show();
					break;
				// A successful connection ends the lost-device state: the close timer and the
				// search timer are cancelled and isConnected is set.
				case 20: // remote device found
					Toast.makeText(getApplicationContext(),
							msg.getData().getString("toast"), Toast.LENGTH_SHORT)
							.show();
					try {
						if(appcloseTask != null)
							appcloseTask.cancel();
						appcloseTask = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (MeasurementActivity != null)
						MeasurementActivity.handler_Message_Remote_Device_Found();
					if (DiagnosticActivity != null)
						DiagnosticActivity.handler_Message_Remote_Device_Found();
					if (SettingsActivity != null)
						SettingsActivity.handler_Message_Remote_Device_Found();
					try {
						if(searchingTask != null)
							searchingTask.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					isConnected = true;
					if (mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();
					break;
				case 5: // connected
					Toast.makeText(getApplicationContext(),
							"Connected to: "+ msg.getData().getString(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME), Toast.LENGTH_SHORT)
							.show();
					break;
				case 6: // bluetooth turned off
					Toast.makeText(getApplicationContext(),
							"Bluetooth turned off...", Toast.LENGTH_SHORT)
							.show(); 
					// Clearing the current address stops reconnect attempts. It also makes the
					// coefficient and certificate actions refuse with a toast until a device is
					// chosen again.
					bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,"");
					if (MeasurementActivity != null)
						MeasurementActivity.handler_Message_Remote_Device_Lost();
					rechkStopCalibration();
					if (DiagnosticActivity != null)
						DiagnosticActivity.handler_Message_Bluetooth_Lost();
					if (SettingsActivity != null)
						SettingsActivity.handler_Message_Bluetooth_Lost();
					GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
					try {
						if(calibrationReadingTask != null)
							calibrationReadingTask.cancel();
				     } catch (Exception e) {
						e.printStackTrace();
					}
					// The service is stopped after the tabs are told, and the pending close timer
					// is cancelled too.
					onStopBluetoothService();
					try {
						if(appcloseTask != null)
							appcloseTask.cancel();
						appcloseTask = null;
				     } catch (Exception e) {
						e.printStackTrace();
					}
					if (mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();
					break;
				case 7: // bluetooth turned on
					// The Measurement and Diagnostic tabs restart discovery so the saved device is
					// searched for again. The Settings tab opens the device list instead; from the
					// calibration screen it first stops the service and polling and switches to
					// the Settings tab.
					if (MeasurementActivity != null) {
						MeasurementActivity.handler_Message_Bluetooth_Found();
						mBluetoothAdapter.startDiscovery();
					}
					if (DiagnosticActivity != null) {
						DiagnosticActivity.handler_Message_Bluetooth_Found();
						mBluetoothAdapter.startDiscovery();
					}
					if (SettingsActivity != null)	{
						SettingsActivity.handler_Message_Bluetooth_Found();
						if(HHDBapiFlipper.getDisplayedChild() != 2)
							startBluetoothSetting();
						else
							{
							try{
								onStopBluetoothService();
								rechkStopCalibration();
							}catch(Exception e){
								e.printStackTrace();
							}
							onSetActiveTab(3);
							HHDBapiFlipper.setDisplayedChild(1);
							startBluetoothSetting();
							}
					}
					Toast.makeText( getApplicationContext(),"Bluetooth turned on...", Toast.LENGTH_SHORT).show();
					break;
				// For a lost device, this stops the service and polling and tells the current tab.
				// It then schedules one discovery in 15 s. If no close timer is pending, it arms
				// one that finishes the activity after 600,000 ms (ten minutes) unless message 20
				// or 6 cancels it.
				case 8: // remote device lost
					onStopBluetoothService();
					rechkStopCalibration();
					GlobalValues.FLAG_LOCK_MEASUREMENT_CALLED = false;
					Toast.makeText(
							getApplicationContext(),
							"Unable to connect. Please make sure HHD is turned on...",
							Toast.LENGTH_SHORT).show();
					if (MeasurementActivity != null)
						MeasurementActivity.handler_Message_Remote_Device_Lost();
					if (DiagnosticActivity != null)
						DiagnosticActivity.handler_Message_Remote_Device_Lost();
					if (SettingsActivity != null)
						SettingsActivity.handler_Message_Remote_Device_Lost();
					// With isConnected false, the receiver posts 9 and 10 again, which keeps the
					// search loop going.
					isConnected = false;
					TimerTask task = new TimerTask(){
						@Override
						public void run() {
							// startDiscovery runs on the Timer thread; its start and finish
							// broadcasts come back as messages 9 and 10.
							mBluetoothAdapter.startDiscovery();
						}
					};
					TimerTask closeTask = new TimerTask(){
						@Override
						public void run() {
							finish();
						}
					};
					try {
						// Cancelling the old Timer before making a new one keeps a single search
						// pending.
						if(searchingTask != null)
							searchingTask.cancel();
			        } catch (Exception e) {
						e.printStackTrace();
					}
					searchingTask = new Timer();
					searchingTask.schedule(task, 1000 * 15);	
					if(appcloseTask == null){
						appcloseTask = new Timer();
						appcloseTask.schedule(closeTask,600000);
					}
					// Both the current address and name are cleared. The previous address stays,
					// and the receiver matches found devices against it.
					bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,"");
					bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME,"");
					if(mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();	
					break;
				case 10: // discovery finished, search again later
					// A new search is scheduled 15 s later unless discovery is already running
					// again or the saved device was found. Each discovery that ends without a
					// match repeats this.
					if (!mBluetoothAdapter.isDiscovering()
							&& !GlobalValues.FLAG_DEVICE_LOST_FOUND) {
						TimerTask task1 = new TimerTask() {
							@Override
							public void run() {
								mBluetoothAdapter.startDiscovery();
							}
						};
						try {
							if (searchingTask != null)
								searchingTask.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
						searchingTask = new Timer();
						searchingTask.schedule(task1, 1000 * 15);
					}
					break;
				case 9: // discovery started
					// Only when a previous address is known does this arm the ten-minute close
					// timer and clear FLAG_DEVICE_LOST_FOUND. An existing close timer is kept, so
					// repeated searches do not push the deadline back.
					if (!bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, "").equals("")) {
						Toast.makeText(getApplicationContext(), "Searching for remote device...", Toast.LENGTH_SHORT).show();
						TimerTask task2 = new TimerTask() {
							@Override
							public void run() {
								finish();
							}
						};
						if(appcloseTask == null){
							appcloseTask = new Timer();
							appcloseTask.schedule(task2, 600000);
						}
						GlobalValues.FLAG_DEVICE_LOST_FOUND = false;
					}
					if (mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();	
					break;
				case 11: // previously connected device found again
					// Ignored while the device list is open. The address is checked against the
					// previous address again, then saved as current so reConnectWithNewDevice
					// connects to it.
					if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
						mBluetoothAdapter.cancelDiscovery();
						String deviceAddress = msg.getData().getString(
								GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS);
						String deviceName = msg.getData().getString(
								GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME);
						if (deviceAddress.equals(bapiPreferences
								.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, ""))) {
							GlobalValues.FLAG_DEVICE_LOST_FOUND = true;
							bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, deviceAddress);
							bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, deviceName);
							reConnectWithNewDevice();
						}
					}
					break;
				// 12 only forwards the alias reply to the Settings tab.
				case 12: // set alias name response
					if (SettingsActivity != null)
						SettingsActivity.handler_Message_SetAliasName_Response(msg);
					if(mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();	
					break;
				case 13: // calibration mode started
					// Entering calibration needs the Settings tab and a screen other than the
					// table. The view is reset for the type in FLAG_CALIBRATION_TYPE, the stored
					// standards are filled in, and child 2 is shown.
					if (SettingsActivity != null && HHDBapiFlipper.getDisplayedChild() != 2) {
					  if(mBluTestProgressDialog.isShowing())
					    	mBluTestProgressDialog.dismiss();	
						SettingsActivity.handler_Message_Start_Calieberation_Mode(msg);
						Toast.makeText(getApplicationContext(),"Device is ready for calibration...", Toast.LENGTH_SHORT).show();
						if(GlobalValues.FLAG_CALIBRATION_TYPE)
							onResetCalibrationView(true);
						else
							onResetCalibrationView(false);
						//Loads default values for calibration standards
						setCalibrationStandardValues();
						HHDBapiFlipper.setDisplayedChild(2);
					}
					break;
				case 16: // diagnostics reading
					if (DiagnosticActivity != null){
						DiagnosticActivity.handler_Message_Dignostics_Reading(msg);
					}
					try{
					if(mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 3: // measurement reading
					// Readings go to the Measurement tab when it is current. Otherwise they count
					// only on the calibration screen. There the humidity or temperature value,
					// chosen by FLAG_CALIBRATION_TYPE, fills the row picked by isCommandStarted.
					if (MeasurementActivity != null){
						MeasurementActivity.handler_Message_Measurement_Reading(msg);
						if(mBluTestProgressDialog.isShowing())
							mBluTestProgressDialog.dismiss();	
					}
					else {
						if(HHDBapiFlipper.getDisplayedChild() == 2){
							byte[] readBuf = (byte[]) msg.obj;
							HHDCommandResponseParser parser = new HHDCommandResponseParser();
							MeasurementData measurementData = parser.parseMeasurementData(readBuf);
							if(GlobalValues.FLAG_CALIBRATION_TYPE)
								setCalibrationReading(calibrationIndex, String.valueOf(measurementData.getHumidity()),measurementData.getHumiCalibrationval(),isCommandStarted);
							else
								setCalibrationReading(calibrationIndex, String.valueOf(measurementData.getTemperature()),measurementData.getTempcalibrationval(),isCommandStarted);
							if(mBluTestProgressDialog.isShowing())
								mBluTestProgressDialog.dismiss();	
						}
						}
					break;
				case 1: // connection state change
					// Codes 1 and 18 are only logged.
					Log.i("Handler", "MESSAGE_STATE_CHANGE: " + msg.arg1);
					break;
				case 17: // certificate reading
						if (DiagnosticActivity != null){
							DiagnosticActivity.handler_Message_Certificate_Reading(msg);
						}
						try{
						if(mBluTestProgressDialog.isShowing())
							mBluTestProgressDialog.dismiss();
						}catch(Exception e){
							e.printStackTrace();
						}
						break;
				case 18: // adapter connection state changed
					Log.v("Connection lost", "Found");
					break;
				case 22: // certificate data stored
					// Certificate reply: a result of 0 shows an error, and anything else counts as
					// stored. Either way the table closes, child 1 is shown and the service leaves
					// calibration.
					if(HHDBapiFlipper.getDisplayedChild() == 2){
						byte[] readBuf = (byte[]) msg.obj;
						HHDCommandResponseParser parser = new HHDCommandResponseParser();
						if(parser.parseStoreCalibrationCommandData(readBuf).getResult() == 0)
							Toast.makeText(getApplicationContext(),"Error while storing certificate data...", Toast.LENGTH_LONG).show();
						else{
							Toast.makeText(getApplicationContext(),"Certificate data successfully updated...", Toast.LENGTH_SHORT).show();
							btn_calibration_screen_asleft_row_1.setEnabled(true);
						}
						HHDBapiFlipper.setDisplayedChild(1);
						 mChatService.setCalibrationStarted(false);
						 if(mBluTestProgressDialog.isShowing())
								mBluTestProgressDialog.dismiss();
					}
					break;
				case 21: // coefficients updated
					// Coefficient reply, read with the start-calibration parser. A result of 0
					// shows an error; anything else enables the next step, as-left row 2, and
					// disables calculate.
					if(HHDBapiFlipper.getDisplayedChild() == 2){
						byte[] readBuf = (byte[]) msg.obj;
						HHDCommandResponseParser parser = new HHDCommandResponseParser();
							if(parser.parseStartCaliberationRessponseData(readBuf).getResult() == 0)
								Toast.makeText(getApplicationContext(),"Error while starting calibration mode...", Toast.LENGTH_LONG).show();
							else{
								Toast.makeText(getApplicationContext(),"Calibration completed...", Toast.LENGTH_SHORT).show();
								btn_calibration_screen_asleft_row_2.setEnabled(true);
								btn_calibration_screen_calculate_coefficients.setEnabled(false);
							}
						 if(mBluTestProgressDialog.isShowing())
								mBluTestProgressDialog.dismiss();
					}
					break;
				case 23: { // restore default calibration values
						byte[] readBuf = (byte[]) msg.obj;
						HHDCommandResponseParser parser = new HHDCommandResponseParser();
						// Here success means a result of exactly 1, whereas the certificate and
						// coefficient replies count anything but 0 as success.
						if(parser.parseRestoreToDefaultRessponseData(readBuf).getResult() != 1)
							Toast.makeText(getApplicationContext(),"Error while restoring default values for calibration...", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(getApplicationContext(),"Default calibration values successfully set...", Toast.LENGTH_SHORT).show();		
					if(mBluTestProgressDialog.isShowing())
						mBluTestProgressDialog.dismiss();
					break;
				}
				case 24: { // serial identification string
					byte[] data = (byte[]) msg.obj;
					HHDCommandResponseParser responseParser = new HHDCommandResponseParser();
					SerialIdentificationtData serialResponseData = responseParser.parseSerialIdentificationData(data);
					// The serial reply only feeds the due-date check, which may show the
					// calibration due alert.
					checkCalibrationDueAlarm(serialResponseData);
					break;
				}
				}
			}
		};

}
