/*
 * Drives the settings screen, whose view flipper holds four pages: the main list (0), calibration
 * (1), log settings (2) and the imported site/job manager (3). Button callbacks check Bluetooth
 * and connection state, open dialogs, and either save values through AppPreferences or hand
 * command frames to the parent BluTest activity through onWriteMessage. The shared preference keys
 * are the state the flow depends on. CURRENT_SITE_NAME must be set before CURRENT_JOB_NAME can be
 * entered, and the job dialog is what finally saves LOG_ENABLED. The parent activity calls the
 * handler_Message_* methods to close the shared progress dialog and refresh controls, and it calls
 * setDataToRestore and reloadSavedData to carry open dialogs and typed text across a rebuild.
 */
package com.soltevan.android.blutest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welriro.simplefilechooser.ui.FileChooserActivity;
import com.minolor.dropdownspinner.DropdownSpinner;
import com.soltevan.android.adapters.ManageSiteJobManageAdapter;
import com.soltevan.android.controls.custom.swapSwitch;
import com.soltevan.android.datamodels.Manage_JobNameDataModel;
import com.soltevan.android.datamodels.Manage_SiteNameDataModel;
import com.soltevan.android.datamodels.MeasurementData;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.datamodels.SetAliasResponseModel;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.parser.HHDCommandResponseParser;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mSettingHandler is an anonymous inner Handler that keeps a reference to this activity, and this
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class SettingScreenActivity extends Activity {

	private String LOG_TAG = SettingScreenActivity.class.getName();

	/**
	 * Flipper pages are 0 main, 1 calibration, 2 log settings and 3 manage list; onBackPressed
	 * walks back through them in that order.
	 */
	ViewFlipper mViewFlipper;

	/**
	 * Holds every persistent value on this screen, including log status, current site and job,
	 * calibration password and logging interval.
	 */
	AppPreferences bapiPreferences;

	swapSwitch switchLogSettingToggle, switchBluetoothSettingToggle;

	/**
	 * Only setDataToRestore and reloadSavedData read or write this field; onResume checks the flag
	 * on BluTest instead.
	 */
	static boolean isDeviceListStarted = false;
	
	/**
	 * Relative-humidity calibration row, hidden whenever GlobalValues.ISONLYTEMP is set; several
	 * methods reapply that visibility.
	 */
	LinearLayout onlyhumidityhideview ;

	Logger logger;

	BluetoothAdapter mBluetoothAdapter;

	/**
	 * The position of each label is the index that onLoggingTimeDialog maps to milliseconds, so
	 * reordering these labels changes which interval gets saved.
	 */
	CharSequence[] loggingTimeItems = { " 15 Seconds", " 30 Seconds",
			" 1 Minute", " 2 Minute", " 3 Minute", " 4 Minute" };

	/**
	 * Row checked in the logging-time dialog, updated on every tap and turned into milliseconds
	 * only when Set is pressed.
	 */
	int indexSelectedItem = 0;
	/**
	 * Logging interval in milliseconds read from preferences; it stays -1 until the logging-time
	 * dialog has been opened once.
	 */
	int selectedLoggingTime = -1;

	/**
	 * Parent activity that hosts this screen; writes to the device, reconnection and back
	 * navigation all go through it.
	 */
	private BluTest tabActivity = null;

	TextView tvCurrSiteName, tvCurrJobName;

	/**
	 * Request codes for the file chooser; they record whether logging was on when the import
	 * started, so onActivityResult can turn it back on.
	 */
	final int FILE_CHOOSER_ON = 101010;
	final int FILE_CHOOSER_OFF = 202020;
	/**
	 * True when the job (location) dialog was opened last and false for the site dialog; a restore
	 * uses it to reopen the right one.
	 */
	static boolean FLAG_SET_JOB_CLICK = false;

	EditText autocmpttvSiteJobTags;
	AlertDialog dialogSiteJobName;
	DropdownSpinner spin_jobNames;
	/**
	 * Names shown in the dropdown of whichever site or job dialog is open; dropdown positions
	 * index into this list.
	 */
	List<String> listSiteTags = new ArrayList<String>();

	AlertDialog caliNewPassDialog;
	EditText edtOldPassword, edtNewPassword, edtConfirmNewPassword;

	AlertDialog calibrationPasswordDialog;
	EditText textCaliPassword;

	ManageSiteJobManageAdapter manageSiteJobListAdapter;
	ExpandableListView manageSiteJobList;
	EditText input_device_name;
	AlertDialog setAliasNameDialog, loggingtimeDialog,
			showRestoreToDefaultConfirm;

	LinearLayout lnrltCalibrationTableLayout;

	Button chkSelectAllManageList;

	/**
	 * A single progress dialog shared by Bluetooth enabling and the device handlers, each of which
	 * dismisses it if it is showing.
	 */
	private ProgressDialog settingScreenProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_screen_flipper);
		// The cast means this activity has to run inside a BluTest parent; every later call to
		// tabActivity depends on it.
		tabActivity = (BluTest) getParent();
		settingScreenProgressDialog = new ProgressDialog(this);

		bapiPreferences = new AppPreferences(this);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		onlyhumidityhideview = (LinearLayout) findViewById(R.id.lnrlt_calibration_mode_screen_relative_humidity_calibration_row);
		
		mViewFlipper = (ViewFlipper) findViewById(R.id.vf_setting_screen_flipper);

		switchLogSettingToggle = (swapSwitch) findViewById(R.id.switch_setting_screen_log_settings_toggle);
		switchBluetoothSettingToggle = (swapSwitch) findViewById(R.id.switch_setting_screen_bluetooth_o);

		logger = Logger.getInstance(getApplicationContext());

		tvCurrSiteName = (TextView) findViewById(R.id.tv_log_setting_screen_current_site_name);
		tvCurrJobName = (TextView) findViewById(R.id.tv_log_setting_screen_current_job_name);

		manageSiteJobList = (ExpandableListView) findViewById(R.id.manageCSVList);
		// The manage list shows the empty view until onLoadManageCSVData sets an adapter with
		// entries.
		manageSiteJobList.setEmptyView(findViewById(R.id.emptyView));

		chkSelectAllManageList = (Button) findViewById(R.id.selectAllList);

		// Same visibility rule as in onResume, onBackPressed and the calibration password check,
		// applied here for the first layout.
		if(GlobalValues.ISONLYTEMP){
			onlyhumidityhideview.setVisibility(View.GONE);
		}else{
			onlyhumidityhideview.setVisibility(View.VISIBLE);
		}
		
		switchLogSettingToggle
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Turning the switch off always saves LOG_DISABLED, with no precondition.
						if (!isChecked) {

							bapiPreferences.savePreferences(
									GlobalValues.KEY_LOG_STATUS,
									"LOG_DISABLED");
							updateUI();
							return;
						}

						// With no site or job saved, the switch stays on but no status is saved.
						// That on state is what lets onSetSiteNameClick and onSetJobNameClick
						// continue, and the job dialog later saves LOG_ENABLED.
						if (bapiPreferences.getPreferences(
								"CURRENT_SITE_NAME", "")
								.equals("")
								|| bapiPreferences.getPreferences(
										"CURRENT_JOB_NAME", "")
										.equals("")) {

							return;
						}

						// updateUI reads the status back and calls setChecked on this same switch,
						// so the saved value and the switch stay in step.
						bapiPreferences.savePreferences(
								GlobalValues.KEY_LOG_STATUS,
								"LOG_ENABLED");
						updateUI();
					}
				});

		switchBluetoothSettingToggle
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// BluetoothAdapter.enable() returns before the radio is on, so the
							// progress dialog stays open until a handler_Message_* callback
							// dismisses it.
							if (!mBluetoothAdapter.isEnabled()) {

								settingScreenProgressDialog
										.setMessage("Enabling bluetooth...");
								settingScreenProgressDialog
										.setCanceledOnTouchOutside(false);
								settingScreenProgressDialog.show();

								mBluetoothAdapter.enable();
							}
						}
						// Turning Bluetooth off does not touch the log status; updateUI later
						// disables the log switch because the adapter is off.
						if (!isChecked) {
							mBluetoothAdapter.disable();
						}

					}
				});

	}

	public void onBackPressed() {

		if(GlobalValues.ISONLYTEMP){
			onlyhumidityhideview.setVisibility(View.GONE);
		}else{
			onlyhumidityhideview.setVisibility(View.VISIBLE);
		}
		
		// Page 1 (calibration) goes back to the main page.
		if (mViewFlipper.getDisplayedChild() == 1) {
			mViewFlipper.setDisplayedChild(0);
		} else if (mViewFlipper.getDisplayedChild() == 2) {

			// deactivate log setting if job or site is empty
			if (bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,
					"LOG_ENABLED").equals("LOG_ENABLED")) {

				// An unset status counts as LOG_ENABLED here. With no site, unchecking the switch
				// makes its listener save LOG_DISABLED.
				if (bapiPreferences.getPreferences(
						"CURRENT_SITE_NAME", "").equals("")) {
					switchLogSettingToggle.setChecked(false);
					updateUI();
					Toast.makeText(getApplicationContext(),
							"Job Site not set, log will be disabled...",
							Toast.LENGTH_SHORT).show();
				} else if (bapiPreferences.getPreferences(
						"CURRENT_JOB_NAME", "").equals("")) {
					// A site without a job is not kept: the site is cleared as well, so the next
					// visit starts again at site entry.
					bapiPreferences.savePreferences(
							"CURRENT_SITE_NAME", "");
					switchLogSettingToggle.setChecked(false);
					updateUI();
					Toast.makeText(getApplicationContext(),
							"Location not set, log will be disabled...",
							Toast.LENGTH_SHORT).show();
				}
			}

			updateUI();
			mViewFlipper.setDisplayedChild(0);
		} else if (mViewFlipper.getDisplayedChild() == 3) {
			mViewFlipper.setDisplayedChild(2);
		}
		else {
			// On the main page, back is handed to the parent activity.
			tabActivity.onBackPressed();
		}

	}

	@Override
	protected void onResume() {

		// After a device picker was started, the parent reconnects to the newly chosen device on
		// return.
		if (BluTest.isDeviceListStarted) {
			BluTest.isDeviceListStarted = false;
			tabActivity.reConnectWithNewDevice();
		}

		updateUI();

		if(GlobalValues.ISONLYTEMP){
			onlyhumidityhideview.setVisibility(View.GONE);
		}else{
			onlyhumidityhideview.setVisibility(View.VISIBLE);
		}
		
		// The flag is "true" by default and is stored as "false" after the first reset, so later
		// resumes keep whichever page was showing.
		if (bapiPreferences.getPreferences("ISSETTINGSLOAD", "true")
				.toString().equals("true")) {
			mViewFlipper.setDisplayedChild(0);
			bapiPreferences.savePreferences("ISSETTINGSLOAD",
					"false");
		}

		tabActivity.rechkStopCalibration();
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		super.onResume();
	}

	

	protected void onDestroy() {

		super.onDestroy();
	}

	protected void onPause() {
		// Device discovery is cancelled when the screen leaves the foreground so it does not keep
		// running in the background.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}

		super.onPause();
	}

	private void changeSensingDeviceName() {

		// Example for the name "AB": bytes 0 to 27 are zero, byte 28 is 'B' and byte 29 is 'A'. A
		// name longer than 30 encoded bytes gives only its last 30 bytes, reversed.
		if (BluTest.isConnected) {

			// name bytes are right-aligned and reversed, zero padded on the left
			byte[] aliasName = new byte[30];
			byte[] temp = GlobalValues.sensingDeviceName.toString().getBytes();

			for (int i = 0, j = temp.length - 1; i < aliasName.length; i++) {
				if (i < aliasName.length - temp.length) {
					aliasName[i] = 0;
				} else {
					aliasName[i] = temp[j];
					j--;
				}
			}

			// Frame before CRC, 35 bytes: 0xAA, the set-alias command, 0x00, 0x1E (30, the alias
			// byte count), the 30 alias bytes at 4 to 33, and 0x55 at 34.
			byte[] crc_check_arr = new byte[35];
			crc_check_arr[0] = (byte) 0xAA;
			crc_check_arr[1] = GlobalValues.CMD_SET_ALIAS;
			crc_check_arr[2] = 0x00;
			crc_check_arr[3] = 0x1E;
			for (int i = 0; i < aliasName.length; i++) {
				crc_check_arr[i + 4] = aliasName[i];
			}

			crc_check_arr[34] = (byte) 0x55;

			// compute crc on byte array

			int crc = GlobalValues.computeCrc16(crc_check_arr);
			// The CRC is split big-endian; for a CRC of 0x1234 the pair is 0x12 then 0x34.
			byte[] result = { (byte) (crc >> 8), (byte) (crc >> 0) };

			byte[] cmd_aliasname = new byte[37];

			// The copy stops one short of the 35-byte buffer, so the trailing 0x55 that went into
			// the CRC is left out. Indices 0 to 33 are copied.
			for (int i = 0; i < crc_check_arr.length - 1; i++) {

				cmd_aliasname[i] = crc_check_arr[i];
			}

			// Final 37-byte frame: the 34 header and alias bytes, CRC high and low at 34 and 35,
			// and 0x55 at 36.
			cmd_aliasname[34] = result[0];
			cmd_aliasname[35] = result[1];
			cmd_aliasname[36] = (byte) 0x55;

			// The response comes back through handler_Message_SetAliasName_Response.
			tabActivity.onWriteMessage(cmd_aliasname,
					"Requesting device name change...");
		} else {

			Toast.makeText(getApplicationContext(),
					"Unable to connect. Please make sure HHD is turned on...",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void startCalibrationMode() {

		if (BluTest.isConnected) {
			// Humidity and temperature calibration both send this same init command; only the
			// FLAG_CALIBRATION_TYPE set by the caller tells them apart.
			tabActivity.onWriteMessage(GlobalValues.commandInitCalibration_Humidity,
					"Configuring device for calibration...");
		} else {

			Toast.makeText(getApplicationContext(),
					"Unable to connect. Please make sure HHD is turned on...",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void onLogSettingClick(View v) {
		// Flipping the switch here runs its OnCheckedChangeListener, so tapping the row follows
		// the same save rules as tapping the switch.
		switchLogSettingToggle.setChecked(!switchLogSettingToggle.isChecked());
	}

	public void onBluetoothSettingClick(View v) {
		tabActivity.startBluetoothSetting();
	}

	public void onSetLogInfoClick(View v) {

		// The log page needs Bluetooth on and a stored connected-device address; being actually
		// connected is not checked here.
		if (!mBluetoothAdapter.isEnabled()
				|| bapiPreferences.getPreferences(
						GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "")
						.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Bluetooth turned off or no device is connected...",
					Toast.LENGTH_SHORT).show();
			return;
		}

		tvCurrSiteName
				.setText(bapiPreferences.getPreferences(
						"CURRENT_SITE_NAME", ""));
		tvCurrJobName
				.setText(bapiPreferences.getPreferences(
						"CURRENT_JOB_NAME", ""));

		// The text views are filled before page 2 is shown so it does not appear with old values.
		mViewFlipper.setDisplayedChild(2);

		// Only sets this flag; no code in this class reads it.
		bapiPreferences.savePreferences("CHECKLOGSETTINGUPDATED", "true");

		// Deactivating log if job or site is empty
		if (bapiPreferences.getPreferences("CURRENT_SITE_NAME",
				"").equals("")) {
			// Same cleanup as onBackPressed: with no site, logging is switched off.
			switchLogSettingToggle.setChecked(false);
			updateUI();
		} else if (bapiPreferences.getPreferences(
				"CURRENT_JOB_NAME", "").equals("")) {
			// A site without a job is cleared too, keeping the rule that a job always has a site.
			bapiPreferences.savePreferences("CURRENT_SITE_NAME",
					"");
			switchLogSettingToggle.setChecked(false);
			updateUI();
		}

	}

	public void onSetSiteNameClick(View v) {
		// Site entry needs the switch on, which is possible even before any site exists because
		// the listener does not undo the check.
		if (!switchLogSettingToggle.isChecked()) {
			Toast.makeText(getApplicationContext(),
					"Please enable logging...", Toast.LENGTH_SHORT).show();
			return;
		}
		showSiteTagDialog();
	}

	public void onSetJobNameClick(View v) {
		if (!switchLogSettingToggle.isChecked()) {
			Toast.makeText(getApplicationContext(),
					"Please enable logging...", Toast.LENGTH_SHORT).show();
			return;
		}
		// The job dialog needs a saved site, because its Ok handler files the job under
		// CURRENT_SITE_NAME.
		if (!bapiPreferences.getPreferences("CURRENT_SITE_NAME",
				"").equals("")) {
			showJobTagDialog();
		} else {
			Toast.makeText(getApplicationContext(),
					"Please set Job Site...", Toast.LENGTH_SHORT).show();
		}

	}

	public void onSetAliasClick(View v) {
		if (!mBluetoothAdapter.isEnabled()
				|| bapiPreferences.getPreferences(
						GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "")
						.equals("")) {

			Toast.makeText(getApplicationContext(),
					"Bluetooth turned off or no device is connected...",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (BluTest.isConnected) {
			showSetAliasNameDialogBox();
		}

		else {
			Toast.makeText(getApplicationContext(),
					"Unable to connect. Please make sure HHD is turned on...",
					Toast.LENGTH_SHORT).show();
		}

	}

	public void onImportClick(View v) {
		Intent intent = new Intent(this, FileChooserActivity.class);
		// The request code records whether logging was on; after the import, FILE_CHOOSER_ON turns
		// logging back on.
		if (switchLogSettingToggle.isChecked()) {
			startActivityForResult(intent, FILE_CHOOSER_ON);
		} else {
			startActivityForResult(intent, FILE_CHOOSER_OFF);
		}

	}

	public void onCalibrationModeClick(View v) {
		if (!mBluetoothAdapter.isEnabled()
				|| bapiPreferences.getPreferences(
						GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "")
						.equals("")) {
			Toast.makeText(
					getApplicationContext(),
					"Bluetooth is turned off or no Device is connected...",
					Toast.LENGTH_SHORT).show();
			return;
		}
	
		showCaliPassDialog();
	}

	// ///////////// PASSWORD DIALOG SHOWN ON CALIBRATION MODE CLICK

	public void showCaliPassDialog() {

		// A second tap while the dialog is open does nothing, so the dialog cannot stack.
		if (calibrationPasswordDialog != null
				&& calibrationPasswordDialog.isShowing()) {

		} else {
			AlertDialog.Builder alertDialogCalibrationScreenPassword = new AlertDialog.Builder(
					this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(
					R.layout.dialog_setting_screen_password, null);
			textCaliPassword = (EditText) dialogView
					.findViewById(R.id.edt_dialog_setting_screen_password);
			alertDialogCalibrationScreenPassword
					.setTitle("Enter Password For Calibration")
					.setCancelable(false)
					.setView(dialogView)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			alertDialogCalibrationScreenPassword.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// The entry must match the stored password exactly, including spaces.
							// When none has been saved, a built-in default is used.
							if (textCaliPassword
									.getText()
									.toString()
									.equals(bapiPreferences
											.getPreferences(
													"CALIBRATION_PASSWORD",
													"12345"))) {
								// Page 1 holds the calibration controls; the humidity row is
								// reapplied because it depends on ISONLYTEMP.
								mViewFlipper
										.setDisplayedChild(1);
								if(GlobalValues.ISONLYTEMP){
									onlyhumidityhideview.setVisibility(View.GONE);
								}else{
									onlyhumidityhideview.setVisibility(View.VISIBLE);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"Incorrect password...",
										Toast.LENGTH_SHORT).show();
							}

						}
					});

			calibrationPasswordDialog = alertDialogCalibrationScreenPassword
					.create();
			calibrationPasswordDialog.show();
		}

	}

	public void onCalibreationPasswordClick(View v) {
		showNewPasswordDialog();
	}

	// ////////////// DIALOG FOR CHANGING THE CALIBRATION PASSWORD
	public void showNewPasswordDialog() {

		// Same guard as the password dialog: no second copy while one is showing.
		if (caliNewPassDialog != null && caliNewPassDialog.isShowing()) {

		} else {
			AlertDialog.Builder alertDialogCalibrationScreenPassword = new AlertDialog.Builder(
					this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(
					R.layout.dialog_calibration_mode_screen_new_password, null);
			edtOldPassword = (EditText) dialogView
					.findViewById(R.id.edt_calibration_mode_screen_old_password);
			edtConfirmNewPassword = (EditText) dialogView
					.findViewById(R.id.edt_calibration_mode_screen_confirm_new_password);
			edtNewPassword = (EditText) dialogView
					.findViewById(R.id.edt_calibration_mode_screen_new_password);

			alertDialogCalibrationScreenPassword
					.setTitle("Set Password For Calibration")
					.setCancelable(false)
					.setView(dialogView)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			alertDialogCalibrationScreenPassword.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Checks run in order: old password, new field non-blank, confirm
							// field non-blank, then both equal. Only the first failure is
							// reported.
							if (edtOldPassword
									.getText()
									.toString()
									.equals(bapiPreferences
											.getPreferences(
													"CALIBRATION_PASSWORD",
													"12345"))) {
								// trim() is used only for the blank check, so "ab " is stored with
								// its trailing space.
								if (!edtNewPassword.getText().toString().trim()
										.equals("")) {
									if (!edtConfirmNewPassword.getText()
											.toString().trim().equals("")) {
										if (edtNewPassword
												.getText()
												.toString()
												.equals(edtConfirmNewPassword
														.getText().toString())) {
											// The confirm field equals the new field at this
											// point, so saving either gives the same password.
											bapiPreferences.savePreferences(
													"CALIBRATION_PASSWORD",
													edtConfirmNewPassword
															.getText()
															.toString());
											Toast.makeText(getApplicationContext(),
													"Password updated successfuly...",
													Toast.LENGTH_SHORT).show();

										} else {
											Toast.makeText(getApplicationContext(),
													"Passwords are not matching...",
													Toast.LENGTH_SHORT).show();
										}
									} else {
										Toast.makeText(getApplicationContext(),
												"Please enter correct password...",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(),
											"Please enter correct password...",
											Toast.LENGTH_SHORT).show();
								}
							} else {

								Toast.makeText(getApplicationContext(),
										"Old password is incorrect...",
										Toast.LENGTH_SHORT).show();

							}

						}
					});

			caliNewPassDialog = alertDialogCalibrationScreenPassword.create();
			caliNewPassDialog.show();
		}

	}

	public void onRelativeHumidityClick(View v) {
		// The flag is set after onWriteMessage returns, so any code that reads it has to run later
		// than that call.
		startCalibrationMode();
		GlobalValues.FLAG_CALIBRATION_TYPE = true;
	}

	public void onTemperatureCalibrationClick(View v) {
		startCalibrationMode();
		GlobalValues.FLAG_CALIBRATION_TYPE = false;
	}

	public void onRestoreToDefaultClick(View v) {

		if (!BluTest.isConnected) {
			Toast.makeText(getApplicationContext(),
					"Unable to connect. Please make sure HHD is turned on...",
					Toast.LENGTH_SHORT).show();
		} else {
			onRestoreToDefaultDialog();
		}

	}

	/**
	 * Each call builds a new dialog. showRestoreToDefaultConfirm keeps the latest one so
	 * setDataToRestore can read and dismiss it.
	 */
	public void onRestoreToDefaultDialog() {
		final AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(
				this);
		closeConfirmBuilder
				.setMessage(
						"Are you sure you want to restore default calibration values?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The connection is checked again on Yes because it may have dropped while
						// the dialog was open.
						if (BluTest.isConnected) {
							tabActivity
									.onWriteMessage(
											GlobalValues.commandRestoreToDefaultHHD,
											"Restoring default calibration values...");
						}

						else {
							Toast.makeText(
									getApplicationContext(),
									"Unable to connect. Please make sure HHD is turned on...",
									Toast.LENGTH_SHORT).show();
						}

						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		showRestoreToDefaultConfirm = closeConfirmBuilder.create();
		showRestoreToDefaultConfirm.show();
	}

	private void updateUI() {

		// The switch is on for any status other than LOG_DISABLED, and an unset status counts as
		// disabled here.
		switchLogSettingToggle.setChecked(!bapiPreferences.getPreferences(
				GlobalValues.KEY_LOG_STATUS, "LOG_DISABLED")
				.equals("LOG_DISABLED"));
		switchBluetoothSettingToggle.setChecked(mBluetoothAdapter.isEnabled());
		tvCurrSiteName.setText(bapiPreferences.getPreferences(
				"CURRENT_SITE_NAME", ""));
		tvCurrJobName.setText(bapiPreferences.getPreferences(
				"CURRENT_JOB_NAME", ""));

		// Logging can't be toggled while Bluetooth is off; handler_Message_Remote_Device_Found and
		// Lost also toggle this enabled state.
		if (!mBluetoothAdapter.isEnabled()) {
			switchLogSettingToggle.setEnabled(false);
		} else {
			switchLogSettingToggle.setEnabled(true);
		}
	}

	public void showSetAliasNameDialogBox() {

		// Nothing happens if the dialog is already showing; otherwise a new input view and dialog
		// are built each time.
		if (setAliasNameDialog != null && setAliasNameDialog.isShowing()) {

		} else {

			View txtSensingDeviceName = LayoutInflater.from(this).inflate(
					R.layout.dialog_set_alise_name, null);

			input_device_name = (EditText) txtSensingDeviceName
					.findViewById(R.id.input_device_name);
			input_device_name.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);

			InputFilter[] fArray = new InputFilter[1];
			// The alias is capped at 10 characters before changeSensingDeviceName encodes it into
			// the 30-byte field.
			fArray[0] = new InputFilter.LengthFilter(10);
			input_device_name.setFilters(fArray);

			AlertDialog.Builder setDeviceName = new AlertDialog.Builder(this)
					.setTitle("Set Sensing Device Name")
					.setView(txtSensingDeviceName)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// handled in the OnShowListener so the dialog stays open on invalid input
								}
							}).setNegativeButton("Cancel", null)
					.setCancelable(false);

			setAliasNameDialog = setDeviceName.create();
			setAliasNameDialog.setOnShowListener(new OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					// AlertDialog dismisses after its own positive-button handler. A
					// View.OnClickListener put on the button in onShow replaces that, so the
					// dialog closes only when this code dismisses it.
					Button b = setAliasNameDialog
							.getButton(AlertDialog.BUTTON_POSITIVE);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							String device_name = input_device_name.getText()
									.toString();
							if (device_name.length() > 0) {
								// changeSensingDeviceName reads GlobalValues.sensingDeviceName, so
								// it has to be set before that call.
								GlobalValues.sensingDeviceName = input_device_name
										.getText().toString();
								setAliasNameDialog.dismiss();
								changeSensingDeviceName();
							} else {
								Toast.makeText(getApplicationContext(),
										"Please enter valid name...",
										Toast.LENGTH_SHORT).show();
							}

						}
					});

				}
			});

			setAliasNameDialog.show();

		}

	}

	// /////////////// SHOW SITE TAG DIALOG ON CLICK SITE TAG BUTTON
	public void showSiteTagDialog() {
		// Site and job dialogs share dialogSiteJobName and the input field, so any open one is
		// closed before the fields are rebound.
		if (dialogSiteJobName != null && dialogSiteJobName.isShowing()) {
			dialogSiteJobName.dismiss();
		}
		// Marks the site dialog as the one showing, for setDataToRestore.
		FLAG_SET_JOB_CLICK = false;

		AlertDialog.Builder alertDialogLocationTag = new AlertDialog.Builder(
				this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(
				R.layout.dialog_measurement_screen_location_tag, null);

		autocmpttvSiteJobTags = (EditText) v
				.findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg);

		autocmpttvSiteJobTags = (EditText) v
				.findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg);
		spin_jobNames = (DropdownSpinner) v.findViewById(R.id.spin_jobNames);

		autocmpttvSiteJobTags.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);
		
		// The current site is written into the field 400 ms later through mSettingHandler, after
		// show() has returned. A restore sends its own message later, which overrides this one.
		try {
			Bundle bundle = new Bundle();
			Message msg = mSettingHandler
					.obtainMessage(123123123);
			bundle.putString("SETDROPDOWNTEXT",
					bapiPreferences.getPreferences(
							"CURRENT_SITE_NAME", ""));
			msg.setData(bundle);
			mSettingHandler.sendMessageDelayed(msg, 400);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// Site names are limited to 32 characters.
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(32);
		autocmpttvSiteJobTags.setFilters(fArray);

		String[] tempList = null;
		try {
			// If getAllSiteNames throws, listSiteTags has just been cleared and tempList stays
			// null, so the dropdown gets no names.
			listSiteTags.clear();
			listSiteTags = logger.getAllSiteNames();

			/** Copy all site names into a String array for the dropdown */
			tempList = new String[listSiteTags.size()];
			for (int i = 0; i < listSiteTags.size(); i++) {
				tempList[i] = listSiteTags.get(i).toString();
			}
		} catch (BaseLoggerException e2) {
			e2.printStackTrace();
		}

		spin_jobNames.setItems(tempList);
		spin_jobNames.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

				// Choosing a dropdown entry copies the name into the text field; nothing is saved
				// until Ok passes isValidName.
				autocmpttvSiteJobTags.setText(listSiteTags.get(arg2).toString());

			}
		});

		alertDialogLocationTag
				.setTitle("Job Site")
				.setCancelable(false)
				.setView(v)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		alertDialogLocationTag.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// handled in the OnShowListener so the dialog stays open on invalid input
					}
				});

		dialogSiteJobName = alertDialogLocationTag.create();
		dialogSiteJobName.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				autocmpttvSiteJobTags.requestFocus();
				autocmpttvSiteJobTags.selectAll();

				Button b = dialogSiteJobName
						.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// The raw text is validated, but the saved value is trimmed. For " North
						// ", isValidName accepts it because \s is allowed, and "North" is saved.
						if (isValidName(autocmpttvSiteJobTags.getText()
								.toString())) {
							bapiPreferences.savePreferences(
									"CURRENT_SITE_NAME",
									autocmpttvSiteJobTags.getText().toString()
											.trim());

							dialogSiteJobName.dismiss();
							// The job dialog later uses GlobalValues.CURRENT_SITE_NAME for the CSV
							// file name.
							GlobalValues.CURRENT_SITE_NAME = autocmpttvSiteJobTags
									.getText().toString().trim();
							tvCurrSiteName
									.setText(bapiPreferences
											.getPreferences(
													"CURRENT_SITE_NAME",
													""));
							// The job label is refreshed as well, but the saved job is not cleared
							// when the site changes.
							tvCurrJobName
									.setText(bapiPreferences
											.getPreferences(
													"CURRENT_JOB_NAME",
													""));
						} else {
							Toast.makeText(v.getContext(),
									"Please enter valid Job Site...",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			}
		});

		dialogSiteJobName.show();
	}

	// ////////////////// SHOW JOB TAG DIALOG

	public void showJobTagDialog() {

		// Same teardown as the site dialog, since both share one dialog field and input view.
		if (dialogSiteJobName != null && dialogSiteJobName.isShowing()) {
			dialogSiteJobName.dismiss();
		}
		// Marks the job dialog as showing, so a restore calls showJobTagDialog instead of
		// showSiteTagDialog.
		FLAG_SET_JOB_CLICK = true;

		AlertDialog.Builder alertDialogLocationTag = new AlertDialog.Builder(
				this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(
				R.layout.dialog_measurement_screen_location_tag, null);

		autocmpttvSiteJobTags = (EditText) v
				.findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg);
		spin_jobNames = (DropdownSpinner) v.findViewById(R.id.spin_jobNames);

		autocmpttvSiteJobTags.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);
		TextView tvTitleView = (TextView) v
				.findViewById(R.id.tv_dialog_measurement_screen_location_tag_msg);
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(32);
		autocmpttvSiteJobTags.setFilters(fArray);
		// This method is only reached with a site saved, so normally the else branch runs. It
		// shows the site in the title and prefills the saved job after 500 ms.
		if (bapiPreferences.getPreferences("CURRENT_SITE_NAME",
				"").equals("")) {
			tvTitleView.setText("Enter Location:");

		} else {
			tvTitleView
					.setText("Current Job Site:"
							+ bapiPreferences
									.getPreferences("CURRENT_SITE_NAME")
							+ "\n Enter Location:");
			try {
				Bundle bundle = new Bundle();
				Message msg = mSettingHandler
						.obtainMessage(123123123);
				bundle.putString("SETDROPDOWNTEXT",
						bapiPreferences.getPreferences(
								"CURRENT_JOB_NAME", ""));
				msg.setData(bundle);
				mSettingHandler.sendMessageDelayed(msg, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		String[] tempList = null;

		// The dropdown lists all known job names from the logger, not only those of the current
		// site.
		try {
			listSiteTags.clear();
			listSiteTags = logger.getAllJobNames();
			tempList = new String[listSiteTags.size()];
			for (int i = 0; i < listSiteTags.size(); i++) {
				tempList[i] = listSiteTags.get(i).toString();
			}
		} catch (BaseLoggerException e2) {
			e2.printStackTrace();
		}

		spin_jobNames.setItems(tempList);

		spin_jobNames.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				autocmpttvSiteJobTags
						.setText(listSiteTags.get(arg2).toString());

			}
		});

		alertDialogLocationTag
				.setTitle("Location")
				.setCancelable(false)
				.setView(v)
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		alertDialogLocationTag.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// handled in the OnShowListener so the dialog stays open on invalid input
					}
				});

		dialogSiteJobName = alertDialogLocationTag.create();

		dialogSiteJobName.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				autocmpttvSiteJobTags.requestFocus();
				autocmpttvSiteJobTags.selectAll();

				Button b = dialogSiteJobName
						.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// Unlike the site dialog, the text is trimmed before validation here.
						if (isValidName(autocmpttvSiteJobTags.getText()
								.toString().trim())) {

							try {
								// The pair is filed in the logger with "SYSTEM" as its source; CSV
								// imports pass the file path there instead.
								logger.setSiteJob(
										bapiPreferences
												.getPreferences("CURRENT_SITE_NAME"),
										autocmpttvSiteJobTags.getText().toString().trim(),
										"SYSTEM");
							} catch (BaseLoggerException e1) {
								e1.printStackTrace();
							}
							dialogSiteJobName.dismiss();
							GlobalValues.CURRENT_JOB_NAME = autocmpttvSiteJobTags
									.getText().toString().trim();

							// Example: site "North" and job "Room 2" give "North_Room 2"; ".csv"
							// is added when KEY_CSV_FILE_NAME is saved below.
							String newFileName = GlobalValues.CURRENT_SITE_NAME
									+ "_"
									+ GlobalValues.CURRENT_JOB_NAME;
							Log.d(LOG_TAG, "Got new file name:" + newFileName);
							GlobalValues.CSV_FILE_NAME_TEMP = newFileName;

							// The job is saved after the logger call, so a logger failure still
							// saves the job and enables logging.
							bapiPreferences
									.savePreferences(
											"CURRENT_JOB_NAME",
											GlobalValues.CURRENT_JOB_NAME);

							try {
								tvCurrSiteName
										.setText(bapiPreferences
												.getPreferences(
														"CURRENT_SITE_NAME",
														""));
								tvCurrJobName
										.setText(bapiPreferences
												.getPreferences(
														"CURRENT_JOB_NAME",
														""));
								// Each of these lookups falls back to the text "null" when the key
								// is missing, and that value is what the logger receives.
								logger.setCurrentSite(
										bapiPreferences
												.getPreferences("CURRENT_SITE_NAME",
														"null"),
										bapiPreferences
												.getPreferences(
														GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME,
														"null"),
										bapiPreferences
												.getPreferences(
														GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,
														"null"));
								logger.setCurrentJob(autocmpttvSiteJobTags
										.getText().toString().trim());
							} catch (BaseLoggerException e) {
								Log.d(LOG_TAG,
										"EXCEPTION WHILE SETTING CURRENT LOCATION"
												+ e.getMessage());
								e.printStackTrace();
							}
							// Completing the job is what turns logging on after the switch was
							// checked without a site and job.
							bapiPreferences.savePreferences(
									GlobalValues.KEY_LOG_STATUS,
									"LOG_ENABLED");
							updateUI();

							bapiPreferences
									.savePreferences(
											"KEY_CSV_FILE_NAME",
											GlobalValues.CSV_FILE_NAME_TEMP
													+ ".csv");
							bapiPreferences
									.savePreferences(
											"CSV_FILE_LOG_STATUS",
											"CSV_FILE_LOG_ENABLED");

							dialogSiteJobName.dismiss();

						} else {
							Toast.makeText(v.getContext(),
									"Please enter valid Location...",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			}
		});

		dialogSiteJobName.show();
	}

	// ///////////////// CHECK VALIDATION FOR ENTERED SITE OR LOCATION
	public boolean isValidName(String text) {
		boolean valid;
		// An empty or all-whitespace string is rejected before the regex runs, since the regex
		// alone would accept it.
		if (text.trim().equals("")) {
			valid = false;
		} else {
			// The whole string must use only ASCII letters, digits, '-', '_' and whitespace; "Room
			// 2" passes and "Room#2" fails.
			Pattern pattern = Pattern.compile(
					"[A-Za-z0-9-_\\s]*", Pattern.UNICODE_CASE
							| Pattern.COMMENTS);
			Matcher matcher = pattern.matcher(text);
			valid = matcher.matches();
		}
		return valid;
	}

	// ///////////////// HANDLER
	protected void handler_Message_SetAliasName_Response(Message msg) {

		// The write of the alias frame opened this progress dialog, so the reply closes it.
		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

		byte[] readBuf = (byte[]) msg.obj;
		HHDCommandResponseParser responseParser = new HHDCommandResponseParser();
		SetAliasResponseModel setAliasResponseData = responseParser
				.parseSetAlialRessponseData(readBuf);

		// The parsed result is 1 on success; any other value is shown as a failure.
		if (setAliasResponseData.getResult() != 1) {
			// failed
			Toast.makeText(getApplicationContext(),
					"Error while setting alias name...", Toast.LENGTH_LONG)
					.show();
		} else {
			// success

			Toast.makeText(
					getApplicationContext(),
					"Alias name is successfully set. Name will be reflected after some time...",
					Toast.LENGTH_SHORT).show();

		}

	}

	protected void handler_Message_Start_Calieberation_Mode(Message msg) {

		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

	}

	/**
	 * The reading is parsed and only its humidity is logged; no view on this screen changes.
	 */
	protected void handler_Message_Calibration_Reading(Message msg) {

		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

		byte[] readBuf = (byte[]) msg.obj;
		HHDCommandResponseParser parser = new HHDCommandResponseParser();
		MeasurementData measurementData = parser.parseMeasurementData(readBuf);

		Log.d(LOG_TAG, " Reading " + measurementData.getHumidity());

	}

	// ////////// MESSAGE HANDLING FOR DEVICE AND BLUETOOTH STATE
	protected void handler_Message_Remote_Device_Found() {

		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

		// A found device lets the log switch be used again; updateUI sets the same enabled state
		// from the adapter.
		switchLogSettingToggle.setEnabled(true);

	}

	protected void handler_Message_Remote_Device_Lost() {

		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

		// After the remote device is lost, the log switch can't be changed until a device is found
		// again.
		switchLogSettingToggle.setEnabled(false);
	}

	protected void handler_Message_Bluetooth_Lost() {
		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();
		}

		// updateUI syncs the Bluetooth switch with the adapter and disables the log switch while
		// Bluetooth is off.
		updateUI();
	}

	protected void handler_Message_Bluetooth_Found() {
		if (settingScreenProgressDialog.isShowing()) {
			settingScreenProgressDialog.dismiss();

		}

		updateUI();
	}

	public RestoreData setDataToRestore() {

		// For each dialog, isShowing() is read before dismiss(), then the dialog is closed so
		// reloadSavedData can build a new one.
		RestoreData saveData = new RestoreData();

		saveData.setSettingFlipper_index(mViewFlipper.getDisplayedChild());

		// 1.Restore to default Confirmation

		if (showRestoreToDefaultConfirm != null) {
			saveData.setShowRestoreToDefaultConfirm(showRestoreToDefaultConfirm
					.isShowing());
			showRestoreToDefaultConfirm.dismiss();

		}

		// Saved whether or not a dialog is open, so reloadSavedData knows which site or job dialog
		// to reopen.
		saveData.setSetJobClick(FLAG_SET_JOB_CLICK);

		// 2.Location tag after site tag or job tag ok clicked (dialog boxes)
		if (autocmpttvSiteJobTags != null) {
			saveData.setLocationTag(autocmpttvSiteJobTags.getText().toString());
		}

		if (dialogSiteJobName != null) {
			saveData.setLocationTagDialogShowing_setting(dialogSiteJobName
					.isShowing());
			dialogSiteJobName.dismiss();

		}

		// 3.Password for calibration mode and calibration mode confirmations
		if (calibrationPasswordDialog != null) {
			saveData.setCaliPasswordDialogShowing(calibrationPasswordDialog
					.isShowing());
			calibrationPasswordDialog.dismiss();

		}

		if (textCaliPassword != null) {
			saveData.setCaliPasswordEntered(textCaliPassword.getText()
					.toString());
		}

		if (caliNewPassDialog != null) {
			saveData.setCaliPassChangeDialogShowing(caliNewPassDialog
					.isShowing());
			caliNewPassDialog.dismiss();

		}

		if (edtOldPassword != null) {
			saveData.setCaliPrevPasswordEntered(edtOldPassword.getText()
					.toString());
		}

		// The confirm field is saved as the current password and the new-password field as its
		// verification; reloadSavedData reads them back the same way.
		if (edtConfirmNewPassword != null) {
			saveData.setCaliCurrPasswordEntered(edtConfirmNewPassword.getText()
					.toString());
		}

		if (edtNewPassword != null) {
			saveData.setCaliCurrPasswordEntered_Verification(edtNewPassword
					.getText().toString());
		}

		// 4.AliasName dialog box

		if (setAliasNameDialog != null) {
			saveData.setAliasNameDialogShowing(setAliasNameDialog.isShowing());
			setAliasNameDialog.dismiss();

		}

		if (input_device_name != null) {
			saveData.setAliasNameInput(input_device_name.getText().toString());
		}

		// 5.Logging time dialog box

		if (loggingtimeDialog != null) {
			// The interval is saved only if the logging-time dialog was ever created.
			saveData.setLoggingTimeSelected(selectedLoggingTime);
			saveData.setLoggingTimeDialogShowing(loggingtimeDialog.isShowing());
			loggingtimeDialog.dismiss();
		}

		// 6.Switch toggle for log settings
		if (switchLogSettingToggle.isChecked()) {
			saveData.setSwitchLogSettingToggled(true);
		} else {
			saveData.setSwitchLogSettingToggled(false);
		}

		saveData.setDeviceListStarted(isDeviceListStarted);

		// 7.Manage site job data
		if (mViewFlipper.getDisplayedChild() == 3) {
			// The adapter's rows, with their checked flags, are saved only while the manage page
			// is showing, since reloadSavedData rebuilds them only for that page.
			ArrayList<Manage_SiteNameDataModel> parent = manageSiteJobListAdapter
					.getAllData();
			saveData.setManagesitejobnamedata(parent);

		}

		return saveData;
	}

	public void reloadSavedData(RestoreData savedData) {

		// The page is restored first, so the manage-list check further down sees the restored
		// index.
		mViewFlipper.setDisplayedChild(savedData.getSettingFlipper_index());

		FLAG_SET_JOB_CLICK = savedData.isSetJobClick();

		if (savedData.isShowRestoreToDefaultConfirm()) {
			onRestoreToDefaultDialog();
		}

		// Dialogs are reopened before their fields are filled, because the show methods are what
		// create the EditText fields set below.
		if (savedData.isLocationTagDialogShowing_setting()) {
			if (FLAG_SET_JOB_CLICK) {
				showJobTagDialog();
			} else {
				showSiteTagDialog();
			}
		}

		// The saved text is sent after the dialog's own prefill message, with a delay at least as
		// long, so it arrives later and replaces the preference value.
		if (autocmpttvSiteJobTags != null) {
			try {
				Bundle bundle = new Bundle();
				Message msg = mSettingHandler
						.obtainMessage(123123123);
				bundle.putString("SETDROPDOWNTEXT",
						savedData.getLocationTag());
				msg.setData(bundle);
				mSettingHandler.sendMessageDelayed(msg, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (savedData.isCaliPasswordDialogShowing()) {
			showCaliPassDialog();

		}

		// textCaliPassword is non-null here only if the password dialog was built in this
		// instance, either just now or earlier.
		if (textCaliPassword != null) {
			textCaliPassword.setText(savedData.getCaliPasswordEntered()
					.toString());
		}

		if (savedData.isCaliPassChangeDialogShowing()) {
			showNewPasswordDialog();

		}

		if (edtOldPassword != null) {
			edtOldPassword.setText(savedData.getCaliPrevPasswordEntered());
		}

		if (edtConfirmNewPassword != null) {
			edtConfirmNewPassword.setText(savedData
					.getCaliCurrPasswordEntered());
		}

		if (edtNewPassword != null) {
			edtNewPassword.setText(savedData
					.getCaliCurrPasswordEntered_Verification());
		}

		// 4.AliasName dialog box
		if (savedData.isAliasNameDialogShowing()) {
			showSetAliasNameDialogBox();

		}

		if (input_device_name != null) {
			input_device_name.setText(savedData.getAliasNameInput());
		}

		// 5.Logging time dialog box

		if (savedData.isLoggingTimeDialogShowing()) {
			// onLoggingTimeDialog rereads the interval from preferences, so the dialog opens on
			// the stored interval.
			selectedLoggingTime = savedData.getLoggingTimeSelected();
			onLoggingTimeDialog();
		}

		// Only an on switch is restored, and it also writes LOG_ENABLED. An off switch keeps
		// whatever status is stored.
		if (savedData.isSwitchLogSettingToggled()) {
			switchLogSettingToggle.setChecked(true);
			bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,
					"LOG_ENABLED");
			updateUI();
		}

		// 7.manage site job Reload data
		if (mViewFlipper.getDisplayedChild() == 3) {
			ArrayList<Manage_SiteNameDataModel> parent = savedData
					.getManagesitejobnamedata();
			// A new adapter is built from the saved rows so selections made before the rebuild
			// show again.
			manageSiteJobListAdapter = null;
			manageSiteJobListAdapter = new ManageSiteJobManageAdapter(this,
					parent);
			manageSiteJobList.setAdapter(manageSiteJobListAdapter);
			manageSiteJobListAdapter.notifyDataSetChanged();

		}

		isDeviceListStarted = savedData.isDeviceListStarted();

		// The soft keyboard stays hidden even when an input dialog was reopened.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void onSetLoggingTimeClick(View v) {
		onLoggingTimeDialog();
	}

	public void onLoggingTimeDialog() {

		if (loggingtimeDialog != null && loggingtimeDialog.isShowing()) {
			// dialog already open do not open again
		} else {

			// The default "15000" means 15 seconds when nothing is stored.
			selectedLoggingTime = Integer.parseInt(bapiPreferences
					.getPreferences("LoggingTime", "15000"));

			// Maps milliseconds to the row of loggingTimeItems, for example 120000 to row 3 (" 2
			// Minute").
			switch (selectedLoggingTime) {
			case 15000:
				indexSelectedItem = 0;
				break;

			case 30000:
				indexSelectedItem = 1;
				break;

			case 60000:
				indexSelectedItem = 2;
				break;

			case 120000:
				indexSelectedItem = 3;
				break;

			case 180000:
				indexSelectedItem = 4;
				break;

			case 240000:
				indexSelectedItem = 5;
				break;

			// An unknown interval leaves indexSelectedItem at its previous value, which is 0 on
			// first use.
			default:
				break;
			}

			AlertDialog.Builder buildDialog = new AlertDialog.Builder(this)
					.setTitle("Logging Time")
					.setSingleChoiceItems(loggingTimeItems, indexSelectedItem,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// A tap only records the row; nothing is saved until Set is
									// pressed.
									indexSelectedItem = item;
								}
							})
					.setPositiveButton("Set",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Reverses the mapping above, for example row 1 saves "30000".
									switch (indexSelectedItem) {
									case 0:
										bapiPreferences.savePreferences(
												"LoggingTime", "15000");
										break;

									case 1:
										bapiPreferences.savePreferences(
												"LoggingTime", "30000");
										break;

									case 2:
										bapiPreferences.savePreferences(
												"LoggingTime", "60000");
										break;

									case 3:
										bapiPreferences.savePreferences(
												"LoggingTime", "120000");
										break;

									case 4:
										bapiPreferences.savePreferences(
												"LoggingTime", "180000");
										break;

									case 5:
										bapiPreferences.savePreferences(
												"LoggingTime", "240000");
										break;

									default:
										break;
									}

									// The parent's auto thread is restarted, whether or not the
									// interval changed.
									tabActivity.reStartAutoThread();
									dialog.dismiss();

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).setCancelable(false);

			loggingtimeDialog = buildDialog.create();
			loggingtimeDialog.show();
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result skips the import; data is read only on RESULT_OK.
		if (requestCode == FILE_CHOOSER_ON || requestCode == FILE_CHOOSER_OFF) {
			if (resultCode == RESULT_OK) {
				String fileSelected = data.getStringExtra("FILE_SELECTED");
				Toast.makeText(this, "file selected " + fileSelected,
						Toast.LENGTH_SHORT).show();

				File ftemp = new File(fileSelected);
				// Only a file name ending in ".csv" is accepted; any other file leaves the
				// site/job table untouched.
				if (ftemp.getName().endsWith(".csv")) {
					bapiPreferences.savePreferences(
							GlobalValues.IMPORT_CSV_FILE_DIRECTORY_PATH,
							fileSelected);
					try {
						BufferedReader br = null;

						try {
							// The table is cleared before the file is opened, so an import
							// replaces all earlier entries, including when opening fails.
							logger.clearSiteJobTable();

						} catch (BaseLoggerException e1) {
							e1.printStackTrace();
						}
						String line = "";

						// each line: site name, job name
						br = new BufferedReader(new FileReader(fileSelected));
						// Each line supplies its first two comma-separated fields as site and job,
						// and further fields are ignored. A line without a comma is skipped. The
						// file path is passed along as the source.
						while ((line = br.readLine()) != null) {

							try {
								// Example: "North,Room 2" files job "Room 2" under site "North".
								// "North," splits to one field, throws
								// ArrayIndexOutOfBoundsException and is skipped.
								logger.setSiteJob(line.split(",")[0],
										line.split(",")[1], fileSelected);
							} catch (BaseLoggerException | ArrayIndexOutOfBoundsException e1) {
								e1.printStackTrace();
							}
						}
						br.close();

					} catch (IOException ex) {
						Toast.makeText(getApplicationContext(),
								"Unable to read file.", Toast.LENGTH_SHORT)
								.show();
					}

				} else {

					Toast.makeText(getApplicationContext(),
							"Please select .csv file", Toast.LENGTH_SHORT)
							.show();
				}
			}

		}

		// This runs for FILE_CHOOSER_ON whatever the result code, so logging is turned on even
		// when the chooser is cancelled.
		if (requestCode == FILE_CHOOSER_ON) {
			// On import csv file from setting screen button
			// then enable logging
			switchLogSettingToggle.setChecked(true);
			bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,
					"LOG_ENABLED");
			updateUI();
		}
	}

	///////////////////////////////// CSV FILE MANAGE
	
	public void onManageClick(View v) {
		// The list is loaded before page 3 is shown, so the page never shows an old adapter.
		onLoadManageCSVData();
		mViewFlipper.setDisplayedChild(3);
	}

	public void onLoadManageCSVData() {
		ArrayList<Manage_SiteNameDataModel> parent = null;

		try {
			parent = logger.getManageSiteJobData();
		} catch (BaseLoggerException e) {
			e.printStackTrace();
		}

		// If the logger fails or returns null, the previous adapter, or none, stays in place.
		if (parent == null) {
			return;
		} else {
			manageSiteJobListAdapter = new ManageSiteJobManageAdapter(
					SettingScreenActivity.this, parent);
			manageSiteJobList.setAdapter(manageSiteJobListAdapter);
		}
	}

	public void onToggleManageListSelection(boolean isChecked) {
		// Needs an adapter from onLoadManageCSVData; every site row's checkbox is set to the given
		// state.
		for (int i = 0; i < manageSiteJobListAdapter.getGroupCount(); i++)
			manageSiteJobListAdapter.toggleParentCheckBox(i, isChecked);
	}

	public void onDeleteClicked(View v) {
		boolean isManageListHasChecked = false;
		for (int i = 0; i < manageSiteJobListAdapter.getGroupCount(); i++) {
			// A checked site is deleted whole and its jobs are not looked at; otherwise each
			// checked job of that site is deleted on its own.
			if (((Manage_SiteNameDataModel) manageSiteJobListAdapter.getGroup(i))
					.isChecked()) {
				isManageListHasChecked = true;
				try {
					logger.onDeleteImportedSite(((Manage_SiteNameDataModel) manageSiteJobListAdapter
							.getGroup(i)).getName().toString());
				} catch (BaseLoggerException e) {
					e.printStackTrace();
				}
			} else {

				for (int j = 0; j < ((Manage_SiteNameDataModel) manageSiteJobListAdapter
						.getGroup(i)).getChildren().size(); j++) {
					if (((Manage_JobNameDataModel) ((Manage_SiteNameDataModel) manageSiteJobListAdapter
							.getGroup(i)).getChildren().get(j)).isChecked()) {
						isManageListHasChecked = true;

						try {
							logger.onDeleteImportedJob(
									((Manage_SiteNameDataModel) manageSiteJobListAdapter
											.getGroup(i)).getName().toString(),
									((Manage_JobNameDataModel) ((Manage_SiteNameDataModel) manageSiteJobListAdapter
											.getGroup(i)).getChildren().get(j))
											.getName());
						} catch (BaseLoggerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (!isManageListHasChecked) {
			Toast.makeText(getApplicationContext(),
					"No Job Site or Location selected to delete...",
					Toast.LENGTH_SHORT).show();
		} else {
			// The list is reloaded from the logger after deleting, so removed rows disappear and
			// checkmarks reset.
			onLoadManageCSVData();
			manageSiteJobListAdapter.notifyDataSetChanged();
		}
	}

	public void onClearClicked(View v) {
		onToggleManageListSelection(false);
	}

	public void onSelectAllManageList(View v) {
		onToggleManageListSelection(true);
	}

	// /////////////////////////HANDLER FOR SETTING BAPI SITE TAG SCREEN
	Handler mSettingHandler = new Handler() {
		// Handles the delayed prefill messages sent by the site and job dialogs and by
		// reloadSavedData.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 123123123:
				// The text goes into whichever input field is current when the message arrives,
				// which may belong to a dialog opened after the message was sent.
				if (autocmpttvSiteJobTags != null) {
					String temp = msg.getData().getString(
							"SETDROPDOWNTEXT");
					autocmpttvSiteJobTags.setText(temp);
				}

				break;

			default:
				break;
			}

		}
	};
}
