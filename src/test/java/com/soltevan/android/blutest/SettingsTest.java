/*
 * Robolectric tests of the setting tab, each starting from a connected BluTest and an
 * AppPreferences over it, used to seed stored values and read back what the app writes. They
 * switch the radio off and on and pick the HHD again from DeviceList, answer the scan dialog
 * across a rotation, and enable logging by entering a site and a job, then lengthen the logging
 * interval. They also send an alias and read it back from the HHDStandIn and the Diagnostic tab,
 * check and change the calibration password, and restore the device's default coefficients.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.soltevan.android.logger.Logger;
import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bluetooth and log settings, the alias, the calibration password and restoring defaults. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private HHDStandIn hhd;
	private BluTest main;
	private AppPreferences preferences;

	@Before
	public void setUp() {
		hhd = App.freshStart();
		main = App.launchConnected();
		preferences = new AppPreferences(main);
	}

	@Test
	public void theRadioSwitchesAndAnotherPickReconnects() {
		App.backTo(main); // the user left the app and came back
		SettingScreenActivity settings = App.openTab(main, "Setting");
		// Switching the radio off goes through the adapter shadow, which drops the HHD link and
		// broadcasts the state change that the tab reacts to.
		settings.switchBluetoothSettingToggle.setChecked(false);
		App.waitFor("the radio off", () -> ShadowToast.showedToast("Bluetooth turned off..."), 5000);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());

		// on again: the device list opens to pick the HHD
		settings.switchBluetoothSettingToggle.setChecked(true);
		App.waitFor("the radio on", () -> ShadowToast.showedToast("Bluetooth turned on..."), 5000);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		DeviceList list = App.next(DeviceList.class);
		// App.next has already taken the list's start from the queue, so null here means no second
		// start followed it.
		assertNull("the list opens once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Discovery in the adapter shadow reports the HHD by broadcast, so the list fills only
		// after delivery and is polled.
		App.waitFor("the HHD in the list", () -> list.getListView().getAdapter().getCount() > 0, 5000);
		// Cleared so the connection toast from setUp cannot satisfy the check after this pick.
		ShadowToast.reset();
		// Position 0 is the HHD, the only device the discovery reports.
		list.getListView().performItemClick(null, 0, 0);
		App.backTo(main);
		App.waitFor("the new connection", () -> ShadowToast.showedToast("Connected to: " + App.HHD_NAME), 5000);
	}

	@Test
	public void theListFromSettingsCanBeLeftWithTheRadioOff() {
		App.openTab(main, "Setting");
		App.tap(main, "Bluetooth");
		DeviceList list = App.next(DeviceList.class);
		// The radio is turned off after the list is open, so Scan must ask to turn it on.
		BluetoothAdapter.getDefaultAdapter().disable();
		App.tap(list, "Scan"); // asks to turn the radio on
		// Rotation recreates the list with its dialog; the negative press answers the re-shown
		// dialog, and Continue then finishes the new instance.
		list = App.rotate(list);
		App.press(AlertDialog.BUTTON_NEGATIVE);
		App.tap(list, "Continue");
		assertTrue(list.isFinishing());
	}

	@Test
	public void logSettingsNeedASiteAndJobAndSetTheLoggingTime() throws Exception {
		// A 300 ms interval lets two entries land well inside the later 5000 ms wait.
		preferences.savePreferences("LoggingTime", "300");
		Measurement measurement = App.openTab(main, "Measurement");
		measurement.switcherAutomaticManual.setChecked(true);
		App.press(AlertDialog.BUTTON_NEGATIVE); // automatic reading, not logged

		SettingScreenActivity settings = App.openTab(main, "Setting");
		App.tap(main, "Log Settings");
		assertEquals(2, ((ViewFlipper) settings.findViewById(R.id.vf_setting_screen_flipper)).getDisplayedChild());
		// With no site or job set, Logging leaves the status disabled; the default argument makes
		// a missing key read as disabled too.
		App.tap(main, "Logging");
		assertEquals("LOG_DISABLED", preferences.getPreferences(GlobalValues.KEY_LOG_STATUS, "LOG_DISABLED"));

		App.tap(main, "Job Site");
		App.enter(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg, "Plant9");
		App.tap(main, "Location");
		App.enter(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg, "Room9");
		// Status turns to enabled only after both entries. The Job Site entry becomes the site
		// name and the Location entry the job name.
		assertEquals("LOG_ENABLED", preferences.getPreferences(GlobalValues.KEY_LOG_STATUS));
		assertEquals("Plant9", settings.tvCurrSiteName.getText().toString());
		assertEquals("Room9", settings.tvCurrJobName.getText().toString());
		assertTrue(Logger.getInstance(RuntimeEnvironment.getApplication()).getAllJobNames().contains("Room9"));

		// readings are logged every 300 ms until the logging time becomes a minute
		Logger logger = Logger.getInstance(RuntimeEnvironment.getApplication());
		// The first site's first job is taken as the one just entered.
		int job = logger.getAllJobName(logger.getAllSiteList().get(0).getSiteId()).get(0).getJobTagID();
		App.waitFor("logged readings", () -> logs(logger, job) >= 2, 5000);
		App.tap(main, "Logging Time");
		// Index 2 of the interval list is the item that the next assert finds stored as 60000 ms.
		App.dialog().getListView().performItemClick(null, 2, 2);
		App.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("60000", preferences.getPreferences("LoggingTime"));
		// The 300 ms pause lets a tick already scheduled at the old interval land. Over the next
		// 1500 ms the old interval would add about five entries (1500 / 300), while one minute
		// allows at most one.
		Thread.sleep(300);
		int logged = logs(logger, job);
		Thread.sleep(1500);
		assertTrue(logs(logger, job) <= logged + 1);
	}

	/**
	 * Wraps the checked exception from getLogs in an AssertionError so the call fits inside the
	 * waitFor lambda and still fails the test.
	 */
	private static int logs(Logger logger, int job) {
		try {
			return logger.getLogs(job).size();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theAliasIsSetOnTheHHD() {
		App.openTab(main, "Setting");
		App.tap(main, "Set Alias");
		App.enter(R.id.input_device_name, "");
		assertTrue(ShadowToast.showedToast("Please enter valid name..."));
		App.enter(R.id.input_device_name, "Probe7");
		App.waitFor("the HHD's answer", () -> ShadowToast.showedToast(
				"Alias name is successfully set. Name will be reflected after some time..."), 5000);
		// aliasText reverses the stored 30 bytes and trims them, so this passes only if the app
		// sent the name reversed and padded.
		assertEquals("Probe7", hhd.aliasText());

		Diagnostic diagnostic = App.openTab(main, "Diagnostic");
		App.waitFor("the alias", () -> diagnostic.tvAliasName.getText().toString().startsWith("Alias: Probe7"), 5000);
	}

	@Test
	public void thePasswordOpensTheCalibrationMenuAndCanBeChanged() {
		SettingScreenActivity settings = App.openTab(main, "Setting");
		ViewFlipper pages = settings.findViewById(R.id.vf_setting_screen_flipper);
		App.tap(main, "Calibration Mode");
		// A wrong password keeps page 0; 12345 opens the calibration page, 1.
		App.enter(R.id.edt_dialog_setting_screen_password, "54321");
		assertTrue(ShadowToast.showedToast("Incorrect password..."));
		assertEquals(0, pages.getDisplayedChild());
		App.tap(main, "Calibration Mode");
		App.enter(R.id.edt_dialog_setting_screen_password, "12345");
		assertEquals(1, pages.getDisplayedChild());

		App.tap(main, "Change Password");
		// The old password is right, but the new and confirm entries differ.
		passwords("12345", "abc", "abd");
		assertTrue(ShadowToast.showedToast("Passwords are not matching..."));
		App.tap(main, "Change Password");
		passwords("12345", "abc", "abc");
		assertTrue(ShadowToast.showedToast("Password updated successfuly..."));

		// Back leaves the calibration page, so Calibration Mode asks again, and the old password
		// is now refused.
		settings.onBackPressed();
		App.tap(main, "Calibration Mode");
		App.enter(R.id.edt_dialog_setting_screen_password, "12345");
		assertEquals(0, pages.getDisplayedChild());
		App.tap(main, "Calibration Mode");
		App.enter(R.id.edt_dialog_setting_screen_password, "abc");
		assertEquals(1, pages.getDisplayedChild());
	}

	private static void passwords(String old, String fresh, String confirm) {
		((EditText) App.dialog().findViewById(R.id.edt_calibration_mode_screen_old_password)).setText(old);
		((EditText) App.dialog().findViewById(R.id.edt_calibration_mode_screen_new_password)).setText(fresh);
		// The old and new fields are filled first; App.enter on the confirm field comes last, as
		// elsewhere where it completes a dialog.
		App.enter(R.id.edt_calibration_mode_screen_confirm_new_password, confirm);
	}

	@Test
	public void restoreToDefaultPutsTheHHDsCoefficientsBack() {
		// Index 0 is D1, a temperature coefficient, and index 4 is B, a humidity one, so both
		// groups are checked.
		hhd.coefficients[0] = 3f;
		hhd.coefficients[4] = 7f;
		App.openTab(main, "Setting");
		App.tap(main, "Calibration Mode");
		App.enter(R.id.edt_dialog_setting_screen_password, "12345");
		App.tap(main, "Restore to Default");
		App.press(AlertDialog.BUTTON_POSITIVE);
		App.waitFor("the HHD's answer", () -> ShadowToast.showedToast("Default calibration values successfully set..."), 5000);
		// Delta 0 because the device copies the exact default values.
		assertEquals(HHDStandIn.DEFAULT_COEFFICIENTS[0], hhd.coefficients[0], 0f);
		assertEquals(HHDStandIn.DEFAULT_COEFFICIENTS[4], hhd.coefficients[4], 0f);
	}
}
