/*
 * Tests how the app follows the stub's power state and its calibration due date. The first test
 * runs automatic reading, switches the stub off and on, and checks that controls are disabled,
 * re-enabled and that readings resume. The second counts "Calibration due" alerts for due dates 10
 * and 40 days ahead.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.stubs.RadioStandIn;
import com.soltevan.android.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The connection's life and the calibration due notice. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	private HHDStandIn hhd;

	@Before
	public void setUp() {
		hhd = App.freshStart();
	}

	@Test
	public void aLostHHDIsFoundAgainAndReconnected() {
		BluTest main = App.launchConnected();
		App.tap(main, "Measurement");
		Measurement measurement = (Measurement) main.getLocalActivityManager().getCurrentActivity();
		// The logging interval is saved before automatic mode is switched on, and the negative
		// button declines logging.
		new AppPreferences(main).savePreferences("LoggingTime", "300");
		measurement.switcherAutomaticManual.setChecked(true);
		App.press(android.app.AlertDialog.BUTTON_NEGATIVE); // do not log

		RadioStandIn.switchHHDOff();
		App.waitFor("the lost link", () -> !BluTest.isConnected, 5000);
		assertTrue(ShadowToast.showedToast("Unable to connect. Please make sure HHD is turned on..."));
		assertFalse(measurement.btnGetMeasurement.isEnabled());
		assertFalse(measurement.switcherAutomaticManual.isEnabled());

		// the search every 15 s finds it once it is on again
		hhd.switchOn();
		// The 20000 ms budget covers more than one 15 s search after the stub is switched back on.
		App.waitFor("the HHD connected again", () -> BluTest.isConnected, 20000);
		assertTrue(measurement.switcherAutomaticManual.isEnabled());
		// automatic reading goes on by itself
		hhd.temperature = 21f;
		App.waitFor("a reading after the reconnect", () -> "21.00".equals(measurement.tvTemperatureResult.getText().toString()), 5000);
	}

	@Test
	public void calibrationDueOnlyWithin31Days() {
		dueIn(10);
		App.launchConnected();
		// A due date 10 days away is within 31 days, so exactly one alarm is shown.
		App.waitFor("the due alarm", () -> dueAlarms() == 1, 5000);

		// The shown-dialog list is not cleared here, so the count must stay at 1. Waiting for the
		// stored serial gives the second start time to read the stub before counting.
		hhd = App.freshStart();
		hhd.serialId = "SN000040";
		dueIn(40);
		BluTest main = App.launchConnected();
		App.waitFor("the serial number", () -> "SN000040".equals(new AppPreferences(main).getPreferences("SERIAL_IDENTIFICATION")), 5000);
		assertEquals(1, dueAlarms());
	}

	/**
	 * Calendar.add rolls over month and year ends; the month is stored 1-based.
	 */
	private void dueIn(int days) {
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, days);
		hhd.dueYear = due.get(Calendar.YEAR);
		hhd.dueMonth = due.get(Calendar.MONTH) + 1;
		hhd.dueDay = due.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Counts only AlertDialogs whose message is exactly "Calibration due".
	 */
	private static int dueAlarms() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof android.app.AlertDialog
					&& "Calibration due".equals(String.valueOf(((ShadowAlertDialog) shadowOf(dialog)).getMessage())))
				count++;
		return count;
	}
}
