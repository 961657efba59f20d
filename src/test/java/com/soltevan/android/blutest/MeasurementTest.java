/*
 * Tests the Measurement tab against the stub's temperature, humidity and battery. It covers single
 * readings, automatic reading until the switch is turned off, switching between °C and °F with the
 * unit remembered, and logging readings to a site and job. Logged readings are checked in the
 * Logger database and in the job's CSV file, including readings that continue after a restart in
 * automatic mode.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.soltevan.android.datamodels.LogListResultRecord;
import com.soltevan.android.datamodels.LogListSiteItemParent;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Manual and automatic readings, °C / °F and logging readings. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {

	private HHDStandIn hhd;
	private BluTest main;
	private Measurement screen;

	@Before
	public void setUp() {
		hhd = App.freshStart();
		main = App.launchConnected();
		screen = App.openTab(main, "Measurement");
	}

	private void waitForTemperature(String shown) {
		// The wait compares exact two-decimal text, for up to 5000 ms.
		App.waitFor("temperature " + shown, () -> shown.equals(screen.tvTemperatureResult.getText().toString()), 5000);
	}

	@Test
	public void getMeasurementShowsTheReading() {
		hhd.temperature = 23.5f;
		hhd.humidity = 41.25f;
		App.tap(main, "Get Measurement");
		// Get Measurement first asks whether to log.
		App.press(AlertDialog.BUTTON_NEGATIVE); // do not log
		waitForTemperature("23.50");
		assertEquals("41.25", screen.tvRelativeHumidityResult.getText().toString());
		assertEquals("Ok", screen.tvBatteryIndicator.getText().toString());
		assertTrue(screen.tvDateResult.getText().length() > 0 && screen.tvTimeResult.getText().length() > 0);

		// A low battery must change the indicator to "Poor".
		hhd.batteryOk = false;
		App.tap(main, "Get Measurement");
		App.waitFor("the poor battery", () -> "Poor".equals(screen.tvBatteryIndicator.getText().toString()), 5000);
	}

	@Test
	public void automaticReadingRunsUntilSwitchedBack() throws Exception {
		new AppPreferences(main).savePreferences("LoggingTime", "300");
		hhd.temperature = 20f;
		screen.switcherAutomaticManual.setChecked(true);
		App.press(AlertDialog.BUTTON_NEGATIVE);
		waitForTemperature("20.00");
		hhd.temperature = 21f;
		waitForTemperature("21.00");

		screen.switcherAutomaticManual.setChecked(false);
		hhd.temperature = 22f;
		// One second of real time passes, then the looper is drained; the display must stay at
		// 21.00 because automatic reading stopped.
		Thread.sleep(1000);
		App.waitFor("the main looper", () -> true, 0);
		assertEquals("21.00", screen.tvTemperatureResult.getText().toString());
	}

	@Test
	@Config(qualifiers = "de-rDE") // a locale that writes decimals with a comma
	public void temperatureUnitSwitchesAndIsRemembered() {
		// before any reading only the unit changes
		App.tap(main, "Switch to °F");
		App.tap(main, "Switch to °C");
		hhd.temperature = 25f;
		App.tap(main, "Get Measurement");
		App.press(AlertDialog.BUTTON_NEGATIVE);
		waitForTemperature("25.00");
		App.tap(main, "Switch to °F");
		// 25 °C becomes 25 × 9 / 5 + 32 = 77.00 °F, written with a point even in this locale.
		assertEquals("77.00", screen.tvTemperatureResult.getText().toString());
		assertEquals("℉", screen.tvTemperatureUnitResult.getText().toString());

		// A new Measurement instance shows the remembered °F unit and offers the switch back.
		Measurement again = App.start(Measurement.class, null);
		assertEquals("℉", again.tvTemperatureUnitResult.getText().toString());
		assertEquals("Switch to °C", again.btnSwitchToCelsius.getText().toString());

		App.tap(main, "Switch to °C");
		assertEquals("25.00", screen.tvTemperatureResult.getText().toString());
	}

	@Test
	@Config(qualifiers = "de-rDE") // readings are rounded to two decimals in any locale
	public void loggedReadingsGoToTheDatabaseAndTheCsvFile() throws Exception {
		hhd.temperature = 24f;
		// 41.257 must be written rounded to 41.26.
		hhd.humidity = 41.257f;
		App.tap(main, "Get Measurement");
		App.press(AlertDialog.BUTTON_POSITIVE); // log
		App.enter(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg, "a*b");
		// "a*b" is rejected with a toast, and no site name is saved.
		assertTrue(ShadowToast.showedToast("Please enter valid Job Site..."));
		assertEquals("", new AppPreferences(main).getPreferences("CURRENT_SITE_NAME"));
		App.enter(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg, "Plant1");
		// The site and the job are entered in two successive dialogs.
		App.enter(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg, "RoomA");
		waitForTemperature("24.00");

		hhd.temperature = 26f;
		App.tap(main, "Get Measurement");
		App.press(AlertDialog.BUTTON_POSITIVE); // the location dialog, as set
		waitForTemperature("26.00");

		Logger logger = Logger.getInstance(RuntimeEnvironment.getApplication());
		List<LogListSiteItemParent> sites = logger.getAllSiteList();
		assertEquals(1, sites.size());
		assertEquals("Plant1", sites.get(0).getSiteName());
		List<LogListResultRecord> logs = logger.getLogs(logger.getAllJobName(sites.get(0).getSiteId()).get(0).getJobTagID());
		assertEquals(2, logs.size());

		List<String> rows = Files.readAllLines(new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "Plant1_RoomA.csv").toPath());
		// Three lines: the first line plus one row for each logged reading.
		assertEquals(3, rows.size());
		assertTrue(rows.get(1), rows.get(1).startsWith("Plant1,RoomA," + App.HHD_NAME + ",24.0,degC,41.26,%RH,"));
		assertTrue(rows.get(2), rows.get(2).startsWith("Plant1,RoomA," + App.HHD_NAME + ",26.0,degC,"));

		// a restart with Automatic on: readings go on to the stored site and job
		new AppPreferences(main).savePreferences("KEY_AUTO_MANUAL", "AUTOMATIC");
		// The new stub reads 27; the file length is taken before the relaunch, so any growth comes
		// from the reading after the restart.
		App.freshStart().temperature = 27f;
		File csv = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "Plant1_RoomA.csv");
		long written = csv.length();
		App.launchConnected();
		App.waitFor("a reading after the restart", () -> csv.length() > written, 5000);
		assertEquals(4, Files.readAllLines(csv.toPath()).size());
		// The Logger is fetched again after the restart before counting its three logs.
		logger = Logger.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(3, logger.getLogs(logger.getAllJobName(sites.get(0).getSiteId()).get(0).getJobTagID()).size());
	}
}
