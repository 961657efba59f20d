/*
 * Robolectric tests that drive the BluTest main screen through its labelled buttons and check
 * which ViewFlipper child is shown. Before each test, App.freshStart supplies a fresh HHDStandIn
 * and App.launchConnected a connected BluTest. The other tests rotate with App.rotate and check
 * that a reading, typed text, calibration rows and an open dialog reach the new instance.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.utils.GlobalValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** About and resources, and rotation. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private HHDStandIn hhd;
	private BluTest main;

	@Before
	public void setUp() {
		hhd = App.freshStart();
		main = App.launchConnected();
	}

	@Test
	public void aboutAndTheResourceSpreadsheets() throws Exception {
		// Child indices asserted below: 0 is home, 3 About, 4 Resources.
		ViewFlipper flipper = main.findViewById(R.id.hhdbapiFlipper);
		App.tap(main, "About");
		assertEquals(3, flipper.getDisplayedChild());
		App.tap(main, "Home");
		assertEquals(0, flipper.getDisplayedChild());

		App.tap(main, "Resources");
		assertEquals(4, flipper.getDisplayedChild());
		App.tap(main, "Sensor Temperature Finder");
		// getNextStartedActivity removes the intent from Robolectric's queue, so later checks see
		// only newer starts.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File sheet = new File(view.getData().getPath());
		assertEquals(new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "sensortemperaturefinder.xls"), sheet);
		assertTrue(new String(Files.readAllBytes(sheet.toPath())).startsWith("Sensor temperature finder"));

		// without a viewer on the phone
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. The app shows this toast, and the spreadsheet file is still
		// written.
		App.tap(main, "Transmitter Accuracy Calculator");
		assertTrue(ShadowToast.showedToast("No Application Available to View Excel"));
		assertTrue(new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "tempxmtraccuracycalculator.xls").exists());
	}

	@Test
	public void rotationKeepsTheReadingAndTheOpenDialog() {
		Measurement measurement = App.openTab(main, "Measurement");
		// Set before the request, so the reply carries 23.5 and the screen shows it with two
		// decimals as 23.50.
		hhd.temperature = 23.5f;
		App.tap(main, "Get Measurement");
		App.press(AlertDialog.BUTTON_NEGATIVE);
		// Polled for up to 5000 ms because the device answers from its own link thread.
		App.waitFor("the reading", () -> "23.50".equals(measurement.tvTemperatureResult.getText().toString()), 5000);
		App.tap(main, "Automatic"); // asks whether to log

		BluTest turned = App.rotate(main);
		// The tab is a child activity of the new host, so it is fetched from that host's
		// LocalActivityManager.
		Measurement again = (Measurement) turned.getLocalActivityManager().getCurrentActivity();
		assertEquals("23.50", again.tvTemperatureResult.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rotationKeepsTheCalibrationTable() {
		App.openTab(main, "Setting");
		App.tap(main, "Calibration Mode");
		((EditText) App.dialog().findViewById(R.id.edt_dialog_setting_screen_password)).setText("123");
		main = App.rotate(main);
		assertEquals("123", ((EditText) App.dialog().findViewById(R.id.edt_dialog_setting_screen_password)).getText().toString());
		App.enter(R.id.edt_dialog_setting_screen_password, "12345");
		App.tap(main, "Relative Humidity Calibration");
		ViewFlipper flipper = main.findViewById(R.id.hhdbapiFlipper);
		// Child 2 of the main flipper is the calibration screen.
		App.waitFor("the calibration screen", () -> flipper.getDisplayedChild() == 2, 5000);
		main.tv_calibration_screen_test_result_row_1.setText("35.0");
		main.tv_calibration_screen_reference_result_row_1.setText("35.5");
		main.onBackPressed(); // asks before leaving

		BluTest turned = App.rotate(main);
		assertEquals(2, ((ViewFlipper) turned.findViewById(R.id.hhdbapiFlipper)).getDisplayedChild());
		assertEquals("35.0", turned.tv_calibration_screen_test_result_row_1.getText().toString());
		assertEquals("35.5", turned.tv_calibration_screen_reference_result_row_1.getText().toString());
		assertTrue(App.dialog().isShowing());
	}
}
