/*
 * Tests that the Diagnostic tab shows the stub's coefficients, calibration date, serial, status
 * and firmware, and raises a notice for older firmware. The second test opens the stub's default
 * certificate and pages through it with Next and Previous on its ViewFlipper.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ViewFlipper;

import com.soltevan.android.stubs.HHDStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Diagnostics and the calibration certificate. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {

	private HHDStandIn hhd;
	private BluTest main;

	@Before
	public void setUp() {
		hhd = App.freshStart();
		main = App.launchConnected();
	}

	private static String text(android.widget.TextView view) {
		return view.getText().toString();
	}

	@Test
	public void diagnosticsShowWhatTheHHDHolds() {
		// Coefficient slots 0, 1, 3 and 4 map to tvD1, tvD2, tvA and tvB; waiting for tvD1 to show
		// "1.5" confirms the screen has read them.
		hhd.coefficients[0] = 1.5f;
		hhd.coefficients[1] = -0.25f;
		hhd.coefficients[3] = 2.0f;
		hhd.coefficients[4] = 0.5f;
		hhd.calibrationYear = 24;
		hhd.calibrationMonth = 3;
		hhd.calibrationDay = 15;
		Diagnostic screen = App.openTab(main, "Diagnostic");
		App.waitFor("the diagnostics", () -> "1.5".equals(text(screen.tvD1)), 5000);
		assertEquals("-0.25", text(screen.tvD2));
		assertEquals("2.0", text(screen.tvA));
		assertEquals("0.5", text(screen.tvB));
		// The date shows as month/day/two-digit year.
		assertEquals("3/15/24", text(screen.tvDate));
		// With the stub's default firmware this field reads "2.1", and no dialog is showing.
		assertEquals("2.1", text(screen.tvRelativeHumidityValue));
		assertEquals(hhd.serialId, text(screen.tvDeviceIdentification));
		assertEquals(main.getString(R.string.config_status_text_good), text(screen.tvConfigurationStatus));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		// firmware below 2.1 shows its notice with the next reading
		hhd.firmwareMinor = 0;
		// Leaving and returning to the Diagnostic tab makes it read the stub again; with
		// firmwareMinor 0 it reads "2.0" and shows the notice.
		App.tap(main, "Measurement");
		App.tap(main, "Diagnostic");
		App.waitFor("the firmware notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("firmware does not support"), 5000);
		assertEquals("2.0", text(screen.tvRelativeHumidityValue));
	}

	@Test
	public void theCertificateShowsOverItsPages() {
		Diagnostic screen = App.openTab(main, "Diagnostic");
		App.waitFor("the diagnostics", () -> text(screen.tvD1).length() > 0, 5000);
		App.tap(main, "View Certificate");
		// These values come from the certificate the fresh stub holds, since this test writes
		// none.
		App.waitFor("the certificate", () -> text(screen.tv_certificate_screen_certificate_number).contains("FC-0001"), 5000);
		assertTrue(text(screen.tv_certificate_screen_calibration_std_row_1_bapi_id).equals("STD-1"));
		assertEquals("Reference thermometer", text(screen.tv_certificate_screen_calibration_std_row_1_desc));
		assertTrue(text(screen.tv_certificate_screen_calibratedby).contains("Factory"));
		assertTrue(text(screen.tv_certificate_screen_result_row1_test).contains("20.0"));
		assertTrue(text(screen.tv_certificate_screen_result_row1_reference).endsWith("20.0"));
		assertTrue(text(screen.tv_certificate_screen_result_row3_asfound).endsWith("35.2"));

		ViewFlipper pages = screen.findViewById(R.id.certificateViewFlipper);
		// Each Next moves one page forward; Previous moves back one.
		App.tap(main, "Next");
		assertEquals(1, pages.getDisplayedChild());
		App.tap(main, "Next");
		assertEquals(2, pages.getDisplayedChild());
		App.tap(main, "Previous");
		assertEquals(1, pages.getDisplayedChild());
	}
}
