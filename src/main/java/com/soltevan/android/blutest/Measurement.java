package com.soltevan.android.blutest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minolor.dropdownspinner.DropdownSpinner;
import com.soltevan.android.controls.custom.swapSwitch;
import com.soltevan.android.datamodels.MeasurementData;
import com.soltevan.android.datamodels.MeasurementInstanceData;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.parser.HHDCommandResponseParser;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint warnings are silenced for locale-free formatting and for the anonymous Handler subclass
 * below, which holds an implicit reference to this activity.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class Measurement extends Activity {

	// Only this exact text gives the battery indicator its "ok" background in initDataToUI; any
	// other text, such as "NA" or POOR_BATTERY, gets the poor background.
	private final static String GOOD_BATTERY = "Ok";
	private final static String POOR_BATTERY = "Poor";

	private String LOG_TAG = Measurement.class.getName();
	// Set in initializeUI; when the platform has no adapter, the activity finishes before any view
	// is bound.
	private BluetoothAdapter mBluetoothAdapter = null;

	// Parent tab activity, used to send the measurement command, to switch automatic reading mode
	// and to handle back presses.
	BluTest tabActivity;
	// Hidden whenever GlobalValues.ISONLYTEMP is set, and re-evaluated on resume, on retain, on
	// readings and on device events.
	LinearLayout onlyhumidityhideview;
	TextView tvTemperatureResult, tvRelativeHumidityResult, tvDateResult,
			tvTimeResult, tvRelativeHumidityUnitResult;
	TextView tvBatteryIndicator, tvTemperatureUnitResult;
	ImageView imvLogStatus;
	Button btnGetMeasurement, btnSwitchToCelsius;
	swapSwitch switcherAutomaticManual;
	AppPreferences bapiPreferences;
	Logger logger;
	Spinner spinFilePath;

	// Both dialogs are kept so callers can check isShowing, avoid opening a second copy, and
	// dismiss them before rotation.
	AlertDialog dialogLogSetting = null, dialogSiteJobName = null;
	DropdownSpinner spin_jobNames;
	// Shared by the site dialog and the job dialog; each show method inflates a new view and
	// rebinds this field, so it points at the text field of the dialog built most recently.
	EditText autocmpttvSiteJobTags = null;
	// True after the job dialog was built and false after the site dialog; reloadSavedData uses it
	// to pick which of the two to reopen. Being static, it outlives a single activity instance.
	public static boolean FLAG_SET_JOB_CLICK = false;
	// While true and logging is off, the next manual press opens the log dialog instead of
	// measuring. Once cleared, presses send the command directly until the switch is turned off,
	// which sets it back to true.
	public static boolean FLAG_GET_MEASUREMENT_FIRST_CLICK = true;
	// Backs the dropdown of the current dialog: site names for the site dialog, job names for the
	// job dialog; item clicks index into whichever list was loaded last.
	List<String> listSiteTags = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measurements_screen);

		// Must exist before initializeUI, because initUI and the Bluetooth checks read
		// preferences.
		bapiPreferences = new AppPreferences(this);
		initializeUI();
		// The asset copy runs off the UI thread; any failure there is only printed.
		new MoveTOSDCard().execute();
	}

	// Message code 123123123 carries a "SETDROPDOWNTEXT" string and writes it into the current
	// dialog's text field. The dialogs post it with a delay so the text lands after the dialog is
	// shown. The Handler is created with the activity, so it handles messages on that thread.
	Handler mMeasurementHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123123123:
				// The field stays null until a site or job dialog has been built.
				if (autocmpttvSiteJobTags != null) {
					autocmpttvSiteJobTags.setText(msg.getData().getString("SETDROPDOWNTEXT"));
				}
				break;
			}
		}
	};

	public void initializeUI() {

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Without an adapter, finish and return early, so no view, listener or logger is set up.
		if (mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// The parent must be a BluTest; another host would throw ClassCastException here.
		tabActivity = (BluTest) this.getParent();

		// init views
		btnGetMeasurement = (Button) findViewById(R.id.btn_measurement_screen_get_measurement);
		btnSwitchToCelsius = (Button) findViewById(R.id.btn_measurement_screen_switch_to_celsius);

		tvDateResult = (TextView) findViewById(R.id.tv_measurement_sreen_date_result);
		tvRelativeHumidityResult = (TextView) findViewById(R.id.tv_measurement_sreen_relativehumidity_result);
		tvTemperatureResult = (TextView) findViewById(R.id.tv_measurement_sreen_temperature_result);
		tvTimeResult = (TextView) findViewById(R.id.tv_measurement_sreen_time_result);
		tvBatteryIndicator = (TextView) findViewById(R.id.tv_measurement_screen_battery_status);
		switcherAutomaticManual = (swapSwitch) findViewById(R.id.switch_measurement_screen_automatic_manual);
		tvTemperatureUnitResult = (TextView) findViewById(R.id.tv_measurement_sreen_temperature_unit_result);
		tvRelativeHumidityUnitResult = (TextView) findViewById(R.id.tv_measurement_sreen_relativehumidity_unit_result);
		imvLogStatus = (ImageView) findViewById(R.id.imv_measurement_screen_log_status);
		
		onlyhumidityhideview=(LinearLayout)findViewById(R.id.onlyhumidityhideview);
		
		// Initialize UIs
		initUI();

		// Non-null only after a configuration change, when onRetainNonConfigurationInstance
		// returned the shown texts.
		MeasurementInstanceData savedData = (MeasurementInstanceData) getLastNonConfigurationInstance();

		// Battery shows "NA" on the poor background until saved data or a reading replaces it.
		tvBatteryIndicator.setText("NA");
		tvBatteryIndicator
				.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

		if (savedData != null) {
			initDataToUI(savedData.getTemperature(), savedData.getHumidity(),
					savedData.getDate(), savedData.getTime(),
					savedData.getBattery(), savedData.isFirstClickFlag());
		}

		// Both location dialogs read site and job names from this logger, so they must not be
		// shown before this line.
		logger = Logger.getInstance(getApplicationContext());
		
		// The listener is registered after initUI's setChecked, so restoring AUTOMATIC at start-up
		// does not open any dialog.
		switcherAutomaticManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						// The button is disabled before any dialog opens; the dialogs read
						// btnGetMeasurement.isEnabled() to store AUTOMATIC (disabled) or MANUAL
						// (enabled).
						if (isChecked) {
							
							btnGetMeasurement.setEnabled(false);
							

							// With Bluetooth off, only a toast appears; the switch stays checked
							// and the button stays disabled.
							if (mBluetoothAdapter.isEnabled()) {

								// check if Log is disabled/enabled
								if (bapiPreferences.getPreferences(
										GlobalValues.KEY_LOG_STATUS,
										"LOG_DISABLED").equals("LOG_DISABLED")) {
									
									FLAG_GET_MEASUREMENT_FIRST_CLICK = false;
									showLogSettingDialog();

								} else {
									
									// With logging already on, the user only confirms or changes
									// the job location before automatic reading starts.
									showJobTagDialog();

								}

							} else {

								Toast.makeText(getApplicationContext(),
										"Bluetooth is turned off...",
										Toast.LENGTH_SHORT).show();

							}

						}
						

						// Turning the switch off resets the first-click flag, so the next manual
						// press with logging off asks about logging again.
						if (!isChecked) {
							


							FLAG_GET_MEASUREMENT_FIRST_CLICK = true;
							tabActivity.setMeasurementReadingMode(false);
							btnGetMeasurement.setEnabled(true);
							bapiPreferences.savePreferences("KEY_AUTO_MANUAL",
									"MANUAL");
							
							if (!mBluetoothAdapter.isEnabled()) {

								Toast.makeText(getApplicationContext(),
										"Bluetooth is turned off...",
										Toast.LENGTH_SHORT).show();

							}
						}

					}

				});

	}

	/**
	 * Initialize extracted values to UI
	 */
	private void initDataToUI(String temperature, String humidity, String date,
			String time, String battery, boolean firstclickflag) {

		tvTemperatureResult.setText(temperature);
		tvRelativeHumidityResult.setText(humidity);
		tvDateResult.setText(date);
		tvTimeResult.setText(time);
		// Only the exact GOOD_BATTERY text selects the "ok" background; saved "NA" or "Poor" both
		// fall to poor.
		if (battery.equals(GOOD_BATTERY))
			tvBatteryIndicator
					.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_ok);

		else
			tvBatteryIndicator
					.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

		tvBatteryIndicator.setText(battery);

		// Restores the first-click flag saved with the readings, overwriting the static value.
		FLAG_GET_MEASUREMENT_FIRST_CLICK = firstclickflag;

	}

	@Override
	protected void onResume() {

		// CHECKLOGSETTINGUPDATED set to "true" means the log settings changed; the flag is reset
		// below so the check runs once. An empty site disables logging, and a site with an empty
		// job clears the site too, e.g. site "Lab", job "" leaves site "" and LOG_DISABLED.
		if (bapiPreferences.getPreferences("CHECKLOGSETTINGUPDATED", "false")
				.equals("true")) {
			// updated
			if (bapiPreferences.getPreferences("CURRENT_SITE_NAME", "")
					.equals("")) {
				bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,
						"LOG_DISABLED");
			} else if (bapiPreferences.getPreferences("CURRENT_JOB_NAME", "")
					.equals("")) {
				bapiPreferences.savePreferences("CURRENT_SITE_NAME", "");
				bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,
						"LOG_DISABLED");

			}

			bapiPreferences.savePreferences("CHECKLOGSETTINGUPDATED", "false");

		}
		// the icon follows the stored status, which the Log tab's deletes may have turned off
		updateLogStatus();

		// When connected, the switch is usable and the button follows the stored mode; when not,
		// both are disabled and the battery shows "NA".
		if (BluTest.isConnected) {

			switcherAutomaticManual.setEnabled(true);

			if (bapiPreferences.getPreferences("KEY_AUTO_MANUAL", "MANUAL")
					.equals("AUTOMATIC"))
				btnGetMeasurement.setEnabled(false);
			else
				btnGetMeasurement.setEnabled(true);

		} else {

			switcherAutomaticManual.setEnabled(false);
			btnGetMeasurement.setEnabled(false);

			tvBatteryIndicator.setText("NA");
			tvBatteryIndicator
					.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

		}
		
		if(GlobalValues.ISONLYTEMP)
			onlyhumidityhideview.setVisibility(View.GONE);
		else
			onlyhumidityhideview.setVisibility(View.VISIBLE);

		// Both keys are written as "true" on every resume of this screen.
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");

		super.onResume();

	}

	@Override
	protected void onPause() {

		// A running Bluetooth device discovery is stopped whenever this screen leaves the
		// foreground.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		}

		super.onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		// Back presses go to the parent tab activity rather than closing this tab alone.
		tabActivity.onBackPressed();

	}

	// Creates the CSV directory and copies two spreadsheet assets into it; exceptions are printed
	// and otherwise ignored.
	public class MoveTOSDCard extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {
				File cfgdir = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH);

				if (!cfgdir.exists()) {

					cfgdir.mkdirs();

				}

				// Each copy is skipped when the target file already exists, so they are copied
				// only once.
				writetoSDCard("sensortemperaturefinder.xls");
				writetoSDCard("tempxmtraccuracycalculator.xls");


			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;

		}

	}

	// Retains the texts as shown rather than raw numbers, so a temperature comes back in whatever
	// unit was displayed, together with the first-click flag.
	@Override
	public Object onRetainNonConfigurationInstance() {
		
		if(GlobalValues.ISONLYTEMP)
			onlyhumidityhideview.setVisibility(View.GONE);
		else
			onlyhumidityhideview.setVisibility(View.VISIBLE);

		MeasurementInstanceData savedData = new MeasurementInstanceData(
				tvTemperatureResult.getText().toString(),
				tvRelativeHumidityResult.getText().toString(), tvDateResult
						.getText().toString(), tvTimeResult.getText()
						.toString(), tvBatteryIndicator.getText().toString(),
				FLAG_GET_MEASUREMENT_FIRST_CLICK);
		return savedData;
	}

	/**
	 * Updates User Interface controls with the received measurement, e.g.,
	 * readings, battery status, date and time.
	 * 
	 * @param measurementData
	 *            - Parsed measurement data from the device
	 */
	@SuppressLint("DefaultLocale")
	private void updateUI(MeasurementData measurementData) {

		// An error code of -1 means a valid reading. Any other code shows "NA" on the poor
		// background and leaves the previous readings on screen.
		if (measurementData.getErrorCode() != -1) {

			tvBatteryIndicator.setText("NA");
			tvBatteryIndicator
					.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

		} else {

			try {

				// Locale.US keeps a '.' decimal point, which Float.parseFloat in
				// onSwitchTemperatureUnitChick needs when it reads the temperature text back.
				tvRelativeHumidityResult.setText(String.format(Locale.US, "%.2f",
						measurementData.getHumidity()));

				// Level 0 shows "Poor" and every other level shows "Ok". Only levels 0 and 1
				// change the background, so any other level keeps the previous one.
				String status = measurementData.getBatteryLevel() == 0 ? POOR_BATTERY
						: GOOD_BATTERY;
				tvBatteryIndicator.setText(status);

				if (measurementData.getBatteryLevel() == 0)
					tvBatteryIndicator
							.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

				else if (measurementData.getBatteryLevel() == 1)
					tvBatteryIndicator
							.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_ok);

				tvDateResult.setText(measurementData.getDate());
				tvTimeResult.setText(measurementData.getTime());

				// The reading is treated as Celsius and converted when the stored unit is
				// Fahrenheit, e.g. 25.0 becomes "77.00".
				if (bapiPreferences.getPreferences("TEMPERATURE_UNIT",
						"CELCIUS_UNIT").equals("FAHRENHEIT_UNIT")) {
					// If conversion fails, "0.0" is shown.
					String temp = "0.0";
					try {
						temp = convertCelsiusToFahrenheit(measurementData
								.getTemperature());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvTemperatureResult.setText(temp);
				} else {
					// If formatting fails, an empty string is shown, which the unit switch then
					// skips.
					String temp = "";
					try {
						temp = String.format(Locale.US, "%.2f",
								measurementData.getTemperature());
					} catch (Exception e) {
						e.printStackTrace();
					}
					tvTemperatureResult.setText(temp);
				}

			} catch (Exception e) {

				// A failure part-way keeps the fields already updated and logs only the message.
				Log.e(LOG_TAG,
						"Exception in updateUI():" + e.getMessage());

			}

		}

	}

	public void showLogSettingDialog() {
		// Cleared here as well, so after the dialog closes, later manual presses measure directly.
		FLAG_GET_MEASUREMENT_FIRST_CLICK = false;
		// Skips building a second dialog while one is already showing.
		if (!(dialogLogSetting != null && dialogLogSetting.isShowing())) {

			AlertDialog.Builder alertDialogLogSetting = new AlertDialog.Builder(
					this);

			View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_measurement_screen_log_setting, null);

			alertDialogLogSetting
					.setTitle("Log Setting")
					.setCancelable(false)
					.setView(v)
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.dismiss();

									// Logging stays off. The button's enabled state gives the
									// mode: disabled means the switch asked for automatic reading.
									if (btnGetMeasurement.isEnabled()) {

										bapiPreferences.savePreferences(
												"KEY_AUTO_MANUAL", "MANUAL");

									} else {

										bapiPreferences.savePreferences(
												"KEY_AUTO_MANUAL", "AUTOMATIC");
									}

									// Re-reads the value just saved: MANUAL sends a single
									// measurement command through the parent, AUTOMATIC turns on
									// the parent's reading mode.
									if (bapiPreferences.getPreferences(
											"KEY_AUTO_MANUAL", "MANUAL")
											.equals("MANUAL")) {

										tabActivity
												.onWriteMessage(
														GlobalValues.commandMeasurement,
														"Requesting measurement readings...");
									} else {

										tabActivity
												.setMeasurementReadingMode(true);

									}

								}
							});

			alertDialogLogSetting.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							dialog.dismiss();
							showSiteTagDialog();

						}
					});

			dialogLogSetting = alertDialogLogSetting.create();
			dialogLogSetting.show();

		}
	}

	public void showSiteTagDialog() {
		// Closes the log dialog when it is still up, e.g. when called from reloadSavedData.
		if (dialogLogSetting != null && dialogLogSetting.isShowing()) {
			dialogLogSetting.dismiss();
		}

		if (!(dialogSiteJobName != null && dialogSiteJobName.isShowing())) {

			// Marks the site step, so a rotation reopens the site dialog rather than the job
			// dialog.
			FLAG_SET_JOB_CLICK = false;

			AlertDialog.Builder alertDialogLocationTag = new AlertDialog.Builder(
					this);

			final View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_measurement_screen_location_tag, null);

			autocmpttvSiteJobTags = (EditText) v
					.findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg);
			spin_jobNames = (DropdownSpinner) v.findViewById(R.id.spin_jobNames);

			autocmpttvSiteJobTags.setImeActionLabel("Done", KeyEvent.KEYCODE_ENTER);

			// set the current site name once the dialog views are ready
			try {
				Bundle bundle = new Bundle();
				// Prefills the stored site name 400 ms later through mMeasurementHandler, after
				// the dialog built below is shown.
				Message msg = mMeasurementHandler.obtainMessage(123123123);
				bundle.putString("SETDROPDOWNTEXT",
						bapiPreferences.getPreferences("CURRENT_SITE_NAME", ""));
				msg.setData(bundle);
				mMeasurementHandler.sendMessageDelayed(msg, 400);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Limits typed names to 32 characters.
			InputFilter[] fArray = { new InputFilter.LengthFilter(32) };
			autocmpttvSiteJobTags.setFilters(fArray);

			String[] tempList = null;
			try {
				listSiteTags.clear();
				// Replaces the list with the logger's site names. If the logger throws, tempList
				// stays null and null is passed to setItems.
				listSiteTags = logger.getAllSiteNames();
				tempList = new String[listSiteTags.size()];
				for (int i = 0; i < listSiteTags.size(); i++) {
					tempList[i] = listSiteTags.get(i).toString();
				}

			} catch (BaseLoggerException e) {
				e.printStackTrace();
			}

			spin_jobNames.setItems(tempList);
			spin_jobNames
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// The clicked position indexes listSiteTags, which has the same order
							// as the items passed to the dropdown.
							autocmpttvSiteJobTags.setText(listSiteTags
									.get(arg2).toString());

						}
					});

			// The soft keyboard follows focus: it is forced open on focus and hidden when focus
			// leaves.
			autocmpttvSiteJobTags.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {

							InputMethodManager mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

							if (hasFocus) {
								// Show Keyboard whenever edittext or feild gets
								// onFocus
								mInputManager.showSoftInput(v,
										InputMethodManager.SHOW_FORCED);
							} else {
								// Hide Keyboard whenever edittext or feild is
								// out of focus
								mInputManager.hideSoftInputFromWindow(
										v.getWindowToken(), 0);
							}
						}
					});

			alertDialogLocationTag
					.setTitle("Job Site")
					.setCancelable(false)
					.setView(v)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Cancel saves no site and leaves logging off, then applies
									// the same mode rule as the log dialog's No button.
									if (btnGetMeasurement.isEnabled()) {

										bapiPreferences.savePreferences(
												"KEY_AUTO_MANUAL", "MANUAL");

									} else {

										bapiPreferences.savePreferences(
												"KEY_AUTO_MANUAL", "AUTOMATIC");
									}

									if (bapiPreferences.getPreferences(
											"KEY_AUTO_MANUAL", "MANUAL")
											.equals("MANUAL")) {

										tabActivity
												.onWriteMessage(
														GlobalValues.commandMeasurement,
														"Requesting measurement readings...");
									} else {

										tabActivity
												.setMeasurementReadingMode(true);

									}

									dialog.dismiss();

								}
							});

			// A placeholder click listener; the real one is attached in onShow so that invalid
			// input does not close the dialog.
			alertDialogLocationTag.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			dialogSiteJobName = alertDialogLocationTag.create();

			// positive button is overridden so the dialog stays open on invalid input
			dialogSiteJobName.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					// getButton returns the button only once the dialog is shown, which is why
					// this runs inside the show listener.
					Button b = dialogSiteJobName
							.getButton(AlertDialog.BUTTON_POSITIVE);

					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

							// A valid name is saved trimmed, both in preferences and in
							// GlobalValues, and the flow moves on to the job dialog. Otherwise a
							// toast appears and the dialog stays open.
							if (isValidName(autocmpttvSiteJobTags.getText()
									.toString())) {

								bapiPreferences
										.savePreferences(
												"CURRENT_SITE_NAME",
												autocmpttvSiteJobTags.getText()
														.toString().trim());
								dialogSiteJobName.dismiss();
								GlobalValues.CURRENT_SITE_NAME = autocmpttvSiteJobTags.getText().toString().trim();
								showJobTagDialog();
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
	}

	public void showJobTagDialog() {
		// Closes the log and site dialogs so the job dialog replaces whichever one led here.
		if (dialogLogSetting != null && dialogLogSetting.isShowing()) {
			dialogLogSetting.dismiss();
		}
		if (dialogSiteJobName != null && dialogSiteJobName.isShowing()) {
			dialogSiteJobName.dismiss();
		}

		if (!(dialogSiteJobName != null && dialogSiteJobName.isShowing())) {

			// Marks the job step, so a rotation reopens this dialog.
			FLAG_SET_JOB_CLICK = true;

			AlertDialog.Builder alertDialogLocationTag = new AlertDialog.Builder(
					this);

			final View v = LayoutInflater.from(this).inflate(
					R.layout.dialog_measurement_screen_location_tag, null);

			autocmpttvSiteJobTags = (EditText) v
					.findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg);
			spin_jobNames = (DropdownSpinner) v.findViewById(R.id.spin_jobNames);
			final TextView tvTitleView = (TextView) v
					.findViewById(R.id.tv_dialog_measurement_screen_location_tag_msg);

			InputFilter[] fArray = { new InputFilter.LengthFilter(32) };
			autocmpttvSiteJobTags.setFilters(fArray);

			// set the current job name once the dialog views are ready
			try {
				Bundle bundle = new Bundle();
				Message msg = mMeasurementHandler.obtainMessage(123123123);
				bundle.putString("SETDROPDOWNTEXT",
						bapiPreferences.getPreferences("CURRENT_JOB_NAME", ""));
				msg.setData(bundle);
				// Prefills the stored job name 500 ms later; onShow also sets it directly.
				mMeasurementHandler.sendMessageDelayed(msg, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] tempList = null;
			try {
				listSiteTags.clear();
				// Loads job names into the shared list, so dropdown clicks now resolve against
				// jobs.
				listSiteTags = logger.getAllJobNames();
				tempList = new String[listSiteTags.size()];
				for (int i = 0; i < listSiteTags.size(); i++) {
					tempList[i] = listSiteTags.get(i).toString();
				}

			} catch (BaseLoggerException e) {
				e.printStackTrace();
			}
			spin_jobNames.setItems(tempList);
			spin_jobNames
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							autocmpttvSiteJobTags.setText(listSiteTags
									.get(arg2).toString());

						}
					});

			alertDialogLocationTag.setTitle("Location").setCancelable(false)
					.setView(v);
			// If Log Status if false Display Cancel Button, otherwise hide
			// Cancel Button
			if (bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,
					"LOG_DISABLED").equals("LOG_DISABLED")) {
				alertDialogLocationTag.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Cancelling clears both names, then applies the same mode rule
								// used by the other dialogs.
								bapiPreferences.savePreferences(
										"CURRENT_SITE_NAME", "");
								bapiPreferences.savePreferences(
										"CURRENT_JOB_NAME", "");

								if (btnGetMeasurement.isEnabled()) {

									bapiPreferences.savePreferences(
											"KEY_AUTO_MANUAL", "MANUAL");

								} else {

									bapiPreferences.savePreferences(
											"KEY_AUTO_MANUAL", "AUTOMATIC");
								}

								if (bapiPreferences.getPreferences(
										"KEY_AUTO_MANUAL", "MANUAL").equals(
										"MANUAL")) {

									tabActivity
											.onWriteMessage(
													GlobalValues.commandMeasurement,
													"Requesting measurement readings...");

								} else {

									tabActivity.setMeasurementReadingMode(true);

								}

								dialog.dismiss();

							}
						});
			}
			alertDialogLocationTag.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});

			dialogSiteJobName = alertDialogLocationTag.create();

			// positive button is overridden so the dialog stays open on invalid input
			dialogSiteJobName.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {

					// Shows the current site in the title and prefills the current job; selectAll
					// makes typing replace it.
					if (bapiPreferences.getPreferences("CURRENT_SITE_NAME", "")
							.equals("")) {
						tvTitleView.setText("Enter Location:");
					} else {

						tvTitleView.setText("Current Job Site:"
								+ bapiPreferences
										.getPreferences("CURRENT_SITE_NAME")
								+ "\n Enter Location:");
						autocmpttvSiteJobTags
								.setText(bapiPreferences.getPreferences(
										"CURRENT_JOB_NAME", ""));
					}
					autocmpttvSiteJobTags.requestFocus();
					autocmpttvSiteJobTags.selectAll();

					Button b = dialogSiteJobName
							.getButton(AlertDialog.BUTTON_POSITIVE);

					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {

							// The file name joins site and job with '_', e.g. site "Lab" and job
							// "Room 1" give "Lab_Room 1" and KEY_CSV_FILE_NAME "Lab_Room 1.csv".
							// The defaults apply only when a key is absent.
							if (isValidName(autocmpttvSiteJobTags.getText()
									.toString())) {

								GlobalValues.CURRENT_JOB_NAME = autocmpttvSiteJobTags
										.getText().toString().trim();
								bapiPreferences.savePreferences(
										"CURRENT_JOB_NAME",
										GlobalValues.CURRENT_JOB_NAME);
								String newFileName = bapiPreferences
										.getPreferences("CURRENT_SITE_NAME",
												"testSite")
										+ "_"
										+ bapiPreferences.getPreferences(
												"CURRENT_JOB_NAME", "testJob");
								Log.d(LOG_TAG, "Got new file name:"
										+ newFileName);
								GlobalValues.CSV_FILE_NAME_TEMP = newFileName;

								try {
									// Registers the site, job and connected device with the
									// logger. A BaseLoggerException is only logged, and logging is
									// still enabled below.
									logger.setSiteJob(
											bapiPreferences
													.getPreferences("CURRENT_SITE_NAME"),
											GlobalValues.CURRENT_JOB_NAME,
											"SYSTEM");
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
								
								// The mode is decided before logging is enabled, from the button
								// state the switch left.
								if (btnGetMeasurement.isEnabled()) {

									bapiPreferences.savePreferences("KEY_AUTO_MANUAL","MANUAL");

								} else {

									bapiPreferences.savePreferences("KEY_AUTO_MANUAL","AUTOMATIC");
								}

								// Enables logging and refreshes the icon, then records the CSV
								// name and its log status.
								bapiPreferences.savePreferences(
										GlobalValues.KEY_LOG_STATUS,
										"LOG_ENABLED");

								updateLogStatus();
								
								bapiPreferences.savePreferences("KEY_CSV_FILE_NAME",GlobalValues.CSV_FILE_NAME_TEMP+ ".csv");
								bapiPreferences.savePreferences("CSV_FILE_LOG_STATUS", "CSV_FILE_LOG_ENABLED");

								// Only now is a reading requested, or automatic mode started, so
								// measurements begin after the location is stored.
								if (bapiPreferences.getPreferences(
										"KEY_AUTO_MANUAL", "MANUAL").equals(
										"MANUAL")) {
									tabActivity
											.onWriteMessage(
													GlobalValues.commandMeasurement,
													"Requesting measurement readings...");
								} else {
									tabActivity.setMeasurementReadingMode(true);
								}

								dialogSiteJobName.dismiss();

							} else {

								Toast.makeText(v.getContext(),
										"Please enter valid location...",
										Toast.LENGTH_SHORT).show();

							}
						}
					});

				}
			});

			// The title and the prefill are also set before showing, and onShow sets them again.
			if (bapiPreferences.getPreferences("CURRENT_SITE_NAME", "").equals(
					"")) {
				tvTitleView.setText("Enter Location:");
			} else {
				tvTitleView.setText("Current Job Site:"
						+ bapiPreferences.getPreferences("CURRENT_SITE_NAME")
						+ "\n Enter Location:");
				autocmpttvSiteJobTags.setText(bapiPreferences.getPreferences(
						"CURRENT_JOB_NAME", ""));
			}

			dialogSiteJobName.show();

		}
	}

	// Computes 9·t/5 + 32 and formats it to two decimals, e.g. 25 gives "77.00".
	public String convertCelsiusToFahrenheit(float temp) {
		float cal = ((float) 9 * temp) / 5 + 32;

		return String.format(Locale.US, "%.2f", cal);
	}

	public String convertFahrenheitToCelsius(float temp) {

		// Computes (t − 32)·5/9 to two decimals, e.g. 77 gives "25.00". Each switch rounds, so
		// repeated toggles can drift by 0.01.
		float cal = ((temp - 32) * 5) / (float) 9;

		return String.format(Locale.US, "%.2f", cal);

	}

	// The button label names the target unit, so it decides the direction; after converting, the
	// label flips to the other unit.
	public void onSwitchTemperatureUnitChick(View v) {

		String Switch_to_Celsius = this.getApplicationContext().getString(
				R.string.Switch_to_Celsius);
		String Switch_to_Fahrenheit = this.getApplicationContext().getString(
				R.string.Switch_to_Fahrenheit);

		// Convert Scale Here

		if (((Button) v).getText().toString().equals(Switch_to_Celsius)) {
			bapiPreferences.savePreferences("TEMPERATURE_UNIT", "CELCIUS_UNIT");
			// An empty field is skipped. Otherwise the shown text is parsed and converted, e.g.
			// "25.00" becomes "77.00" when switching to Fahrenheit.
			if (!tvTemperatureResult.getText().toString().trim().equals(""))
				tvTemperatureResult
						.setText(convertFahrenheitToCelsius(Float.parseFloat(tvTemperatureResult.getText().toString())));
			tvTemperatureUnitResult.setText("℃");

			((Button) v).setText(Switch_to_Fahrenheit);
		} else if (((Button) v).getText().toString()
				.equals(Switch_to_Fahrenheit)) {
			bapiPreferences.savePreferences("TEMPERATURE_UNIT",
					"FAHRENHEIT_UNIT");
			if (!tvTemperatureResult.getText().toString().trim()
					.equals(""))
				tvTemperatureResult
						.setText(convertCelsiusToFahrenheit(Float.parseFloat(tvTemperatureResult.getText().toString())));
			tvTemperatureUnitResult.setText("℉");
			((Button) v).setText(Switch_to_Celsius);
		}
	}

	public void initUI() {
		// Needs the views and mBluetoothAdapter bound, so it must run after initializeUI binds
		// them.
		updateLogStatus();

		// The button offers the unit that is not shown: when Fahrenheit is stored, it reads
		// Switch_to_Celsius.
		if (bapiPreferences.getPreferences("TEMPERATURE_UNIT", "CELCIUS_UNIT")
				.equals("FAHRENHEIT_UNIT")) {
			btnSwitchToCelsius.setText(this.getApplicationContext().getString(
					R.string.Switch_to_Celsius));
			tvTemperatureUnitResult.setText("℉");
		} else {
			btnSwitchToCelsius
					.setText(this.getApplicationContext().getString(
							R.string.Switch_to_Fahrenheit));
			tvTemperatureUnitResult.setText("℃");
		}

		// setChecked runs before the switch listener is registered, so it sets the visual state
		// only.
		if (bapiPreferences.getPreferences("KEY_AUTO_MANUAL", "MANUAL").equals(
				"MANUAL")) {
			switcherAutomaticManual.setChecked(false);
			btnGetMeasurement.setEnabled(true);
		} else {
			switcherAutomaticManual.setChecked(true);
			btnGetMeasurement.setEnabled(false);
		}

	}

	private void updateLogStatus() {
		if(GlobalValues.ISONLYTEMP)
			onlyhumidityhideview.setVisibility(View.GONE);
		else
			onlyhumidityhideview.setVisibility(View.VISIBLE);

		// The log icon follows KEY_LOG_STATUS; a missing key counts as disabled.
		if (bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,
				"LOG_DISABLED").equals("LOG_DISABLED")) {

			imvLogStatus.setImageResource(R.drawable.log_status_offf);

		} else {

			imvLogStatus.setImageResource(R.drawable.log_status_on);
		}

		// if BT Enable and connected to remote
		if (mBluetoothAdapter.isEnabled()
				&& !bapiPreferences.getPreferences(
						GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "")
						.equals("")) {
			if (BluTest.isConnected) {

				if (bapiPreferences.getPreferences("KEY_AUTO_MANUAL", "MANUAL")
						.equals("MANUAL")) {

					switcherAutomaticManual.setEnabled(true);
					btnGetMeasurement.setEnabled(true);
				} else {
					switcherAutomaticManual.setEnabled(true);
					btnGetMeasurement.setEnabled(false);
				}

			} else {

				tvBatteryIndicator.setText("NA");
				tvBatteryIndicator
						.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);
				switcherAutomaticManual.setEnabled(false);
				btnGetMeasurement.setEnabled(false);

			}

		} else {

			tvBatteryIndicator.setText("NA");
			tvBatteryIndicator
					.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);
			switcherAutomaticManual.setEnabled(false);
			btnGetMeasurement.setEnabled(false);

		}

	}

	public void onGetManualMeasurementClick(View v) {

		// Requires Bluetooth on and a stored device address; then requires a live connection, or a
		// toast explains which one is missing.
		if (mBluetoothAdapter.isEnabled()
				&& !bapiPreferences.getPreferences(
						GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "")
						.equals("")) {

			if (BluTest.isConnected) {

				if (bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,
						"LOG_DISABLED").equals("LOG_DISABLED")) {

					// With logging off, the first press asks about logging and later presses send
					// the measurement command.
					if (FLAG_GET_MEASUREMENT_FIRST_CLICK) {
						FLAG_GET_MEASUREMENT_FIRST_CLICK = false;
						showLogSettingDialog();
					} else
						tabActivity.onWriteMessage(
								GlobalValues.commandMeasurement,
								"Requesting measurement readings...");

				} else {

					// With logging on, each press reopens the job dialog, and the measurement is
					// sent after Ok there.
					if (!bapiPreferences
							.getPreferences(
									GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS,
									"null").equals("null")) {

						showJobTagDialog();
					}

				}

			} else {

				Toast.makeText(getApplicationContext(),
						"Unable to connect. Please make sure HHD is turned on...",
						Toast.LENGTH_SHORT).show();

			}

		} else {

			Toast.makeText(getApplicationContext(),
					"Bluetooth is turned off or no device is connected...",
					Toast.LENGTH_SHORT).show();

		}
	}

	public boolean isValidName(String text) {

		boolean result = true;

		// Empty or whitespace-only text is rejected before the pattern is tried.
		if (text.trim().equals(""))
			result = false;
		else {

			Pattern p;
			Matcher m;
			int flags = 0;
			flags |= Pattern.COMMENTS;
			flags |= Pattern.UNICODE_CASE;

			// matches() must cover the whole text with characters from this class, e.g. "Lab 2_A"
			// passes and "Lab/2" fails.
			final String validate = "[A-Za-z0-9-_\\s]*";
			p = Pattern.compile(validate, flags);

			m = p.matcher(text);

			result = m.matches();

		}

		return result;

	}

	/* Start of handlers related functions */

	/**
	 * Fetches Temperature and Relative Humidity readings from
	 * MeasurementData and updates User Interface accordingly
	 * 
	 * @param msg
	 *            - Bluetooth Device received data message
	 */
	protected void handler_Message_Measurement_Reading(Message msg) {
		// msg.obj must hold the received bytes as a byte array; the parser turns them into a
		// MeasurementData.
		byte[] readBuf = (byte[]) (byte[]) msg.obj;
		HHDCommandResponseParser parser = new HHDCommandResponseParser();
		MeasurementData measurementData = parser
				.parseMeasurementData(readBuf);

		Log.d(LOG_TAG, " Reading " + measurementData.getTemperature());
		Log.d(LOG_TAG, " Reading " + measurementData.getHumidity());

		
		if(GlobalValues.ISONLYTEMP)
			onlyhumidityhideview.setVisibility(View.GONE);
		else
			onlyhumidityhideview.setVisibility(View.VISIBLE);
		updateUI(measurementData);

	}

	/**
	 * Update User Interface when device found
	 * 
	 */
	protected void handler_Message_Remote_Device_Found() {

		// A found device enables the switch; the button is enabled only in MANUAL mode.
		switcherAutomaticManual.setEnabled(true);

		if (bapiPreferences.getPreferences("KEY_AUTO_MANUAL", "MANUAL").equals(
				"AUTOMATIC")) {
			btnGetMeasurement.setEnabled(false);
		} else {
			btnGetMeasurement.setEnabled(true);
		}
		
		if(GlobalValues.ISONLYTEMP)
			onlyhumidityhideview.setVisibility(View.GONE);
		else
			onlyhumidityhideview.setVisibility(View.VISIBLE);
	}

	/**
	 * Update User Interface when device lost
	 * 
	 */
	protected void handler_Message_Remote_Device_Lost() {

		// Losing the device disables both controls and resets the battery display until a new
		// reading arrives.
		switcherAutomaticManual.setEnabled(false);
		btnGetMeasurement.setEnabled(false);

		tvBatteryIndicator.setText("NA");
		tvBatteryIndicator
				.setBackgroundResource(R.drawable.rectangle_roundedcornered_background_measurement_screen_battery_status_poor);

	}

	/**
	 * Update User Interface when bluetooth found on device
	 * 
	 */
	protected void handler_Message_Bluetooth_Found() {

		// Clearing the stored address makes updateLogStatus disable the controls until a device
		// address is stored again.
		bapiPreferences.savePreferences(
				GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "");

		updateLogStatus();
	}

	/* End of handlers related functions */

	/* Start - Functions to store and restore data from Dialogs on rotation */

	/**
	 * Saves data to restore state of UIs with Dialogs
	 * 
	 */
	public RestoreData setDataToRestore() {

		RestoreData saveData = new RestoreData();

		// Records whether each dialog was showing, then dismisses it so no dialog window outlives
		// the activity.
		if (dialogLogSetting != null) {

			saveData.setLogSettingDialogShowing(dialogLogSetting.isShowing());

			dialogLogSetting.dismiss();

		}

		// Captures typed text from whichever location dialog was built last.
		if (autocmpttvSiteJobTags != null) {

			saveData.setLocationTag(autocmpttvSiteJobTags.getText().toString());

		}

		if (dialogSiteJobName != null) {

			saveData.setLocationTagDialogShowing_measurement(dialogSiteJobName
					.isShowing());

			dialogSiteJobName.dismiss();

		}

		saveData.setSetJobClick(FLAG_SET_JOB_CLICK);
		saveData.setFirstClickFlag(FLAG_GET_MEASUREMENT_FIRST_CLICK);

		return saveData;

	}

	/**
	 * Restore UI state with Dialogs
	 * 
	 */
	public void reloadSavedData(RestoreData savedData) {

		// Flags are restored first because the show methods read and change them;
		// showLogSettingDialog clears the first-click flag again.
		FLAG_SET_JOB_CLICK = savedData.isSetJobClick();
		FLAG_GET_MEASUREMENT_FIRST_CLICK = savedData.isFirstClickFlag();

		if (savedData.isLogSettingDialogShowing())
			showLogSettingDialog();

		if (savedData.isLocationTagDialogShowing_measurement()) {

			// FLAG_SET_JOB_CLICK picks the job dialog or the site dialog, matching the step that
			// was showing.
			if (FLAG_SET_JOB_CLICK)
				showJobTagDialog();
			else
				showSiteTagDialog();

			if (autocmpttvSiteJobTags != null){
				
				autocmpttvSiteJobTags.setText(savedData.getLocationTag());
				try {
					Bundle bundle = new Bundle();
					// Posted after the show method's own prefill, so the saved text wins. The site
					// dialog prefills at 400 ms and this runs at 500 ms; the job prefill has the
					// same 500 ms delay but was queued earlier.
					Message msg = mMeasurementHandler.obtainMessage(123123123);
					bundle.putString("SETDROPDOWNTEXT",
							savedData.getLocationTag());
					msg.setData(bundle);
					mMeasurementHandler.sendMessageDelayed(msg, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Keeps the keyboard hidden when the window returns after rotation.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/* End - Functions to store and restore data from Dialogs on rotation */

	/**
	 * Copies the given asset file to the CSV directory unless it already exists
	 */
	public void writetoSDCard(String fileName) {
		InputStream myInput = null;
		OutputStream myOutput = null;
		try {

			File GPX = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH);
			GPX.mkdirs();
			File outFile = new File(GPX, fileName);
			// An existing file is kept, so user changes to the copy are not overwritten.
			if (!outFile.exists()) {

				myInput = getResources().getAssets().open(fileName);
				// create an out stream to above created file
				myOutput = new FileOutputStream(outFile, false);

				// Reading the files
				int read;
				// Copies one byte at a time until read returns -1 at the end of the asset.
				while ((read = myInput.read()) != -1) {
					// writing the files
					myOutput.write(read);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// Close failures are ignored, including the case where no copy happened and the
			// streams were never opened. The input closes first, so it closes even when the
			// output never opened.
			try {

				myInput.close();
				myOutput.flush();
				myOutput.close();

			} catch (Exception e) {
			}

		}
	}

}
