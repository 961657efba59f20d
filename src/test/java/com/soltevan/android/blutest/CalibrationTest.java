/*
 * Robolectric tests that drive the calibration screen against the HHDStandIn stub, each starting
 * from App.freshStart and App.launchConnected. The first test locks As Found readings taken from
 * the stub's humidity, then checks that the coefficients written back match a
 * CoefficientCalculator run on the same four numbers. It then locks As Left readings, writes a
 * certificate and reads it back on the Diagnostic tab. The other tests cover a comma-typed
 * reference under a German locale and the temperature certificate's byte layout.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.utils.CoefficientCalculator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** Calibration, humidity and temperature. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

	/**
	 * The stub the app polls: setting humidity decides the next reading, and its coefficients,
	 * calibration date and certificate bytes show what the app wrote.
	 */
	private HHDStandIn hhd;
	private BluTest main;
	private ViewFlipper flipper;

	@Before
	public void setUp() {
		hhd = App.freshStart();
		main = App.launchConnected();
		// Child 2 is the calibration screen, and child 1 is shown after a certificate is written.
		flipper = main.findViewById(R.id.hhdbapiFlipper);
	}

	/**
	 * The steps must run in this order: open the Setting tab, choose Calibration Mode, enter the
	 * password, then pick the calibration row. The helper then waits up to 5000 ms for flipper
	 * child 2.
	 */
	private void startCalibration(String row) {
		App.openTab(main, "Setting");
		App.tap(main, "Calibration Mode");
		App.enter(R.id.edt_dialog_setting_screen_password, "12345");
		App.tap(main, row);
		App.waitFor("the calibration screen", () -> flipper.getDisplayedChild() == 2, 5000);
	}

	// polls the HHD from the cell's button until a reading shows, then locks it with a tap
	private void lockReading(Button start, TextView reading, String shown) {
		start.performClick();
		// The text must match exactly, so shown uses the screen's two-decimal form; for example, a
		// humidity of 36f shows as "36.00".
		App.waitFor("the reading " + shown, () -> shown.equals(reading.getText().toString()), 6000);
		reading.performClick();
	}

	// both test points filled, the second with the given reference, and their As Found readings locked
	private void lockAsFoundReadings(String secondReference) {
		// Point 1 has reference 35.0 and the stub reads 36, so the As Found difference is 36 − 35
		// = 1.00 (checked in the second test).
		main.tv_calibration_screen_test_result_row_1.setText("35.0");
		main.tv_calibration_screen_reference_result_row_1.setText("35.0");
		main.tv_calibration_screen_uncertainty_result_row_1.setText("0.5");
		hhd.humidity = 36f;
		lockReading(main.btn_calibration_screen_asfound_row_1, main.tv_calibration_screen_asfound_result_row_1, "36.00");
		main.tv_calibration_screen_test_result_row_2.setText("65.0");
		main.tv_calibration_screen_reference_result_row_2.setText(secondReference);
		main.tv_calibration_screen_uncertainty_result_row_2.setText("0.5");
		// Point 2 reads 66.5 against the given reference; with "65.0" that is 1.5 high.
		hhd.humidity = 66.5f;
		lockReading(main.btn_calibration_screen_asfound_row_2, main.tv_calibration_screen_asfound_result_row_2, "66.50");
	}

	@Test
	public void humidityCalibrationWritesCoefficientsAndCertificate() {
		startCalibration("Relative Humidity Calibration");
		assertEquals("Humidity Calibration", main.tv_calibration_screen_table_caption.getText().toString());

		// polling waits for the test point's reference
		main.btn_calibration_screen_asfound_row_1.performClick();
		// Row 1 is still empty, so only the toast appears and isCommandStarted stays -1, meaning
		// no poll was started.
		assertTrue(ShadowToast.showedToast("First insert calibration test humidity and reference and uncertainty humidity values..."));
		assertEquals(-1, main.isCommandStarted);

		lockAsFoundReadings("65.0");

		main.btn_calibration_screen_calculate_coefficients.performClick();
		App.waitFor("the coefficients written", () -> ShadowToast.showedToast("Calibration completed..."), 5000);
		CoefficientCalculator expected = new CoefficientCalculator();
		// The arguments are (reading, reference) pairs in row order. A delta of 0f requires exact
		// equality after the cast to float, and only indices 3 and 4 are expected to change.
		expected.calculateCoeffients(36f, 35f, 66.5f, 65f);
		assertEquals((float) expected.getTempD1(), hhd.coefficients[3], 0f);
		assertEquals((float) expected.getTempD2(), hhd.coefficients[4], 0f);
		// Index 0 keeps the 1.0 that the fresh stub holds.
		assertEquals(1.0f, hhd.coefficients[0], 0f); // the temperature coefficients stay
		Calendar today = Calendar.getInstance();
		// The date is compared as a two-digit year, a month made 1-based from Calendar.MONTH's
		// zero-based value, and the day.
		assertEquals(Arrays.asList(today.get(Calendar.YEAR) % 100, today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)),
				Arrays.asList(hhd.calibrationYear, hhd.calibrationMonth, hhd.calibrationDay));

		// As Left readings are locked row 2 first; the certificate button must be enabled once
		// both rows are locked.
		hhd.humidity = 65.1f;
		lockReading(main.btn_calibration_screen_asleft_row_2, main.tv_calibration_screen_asleft_result_row_2, "65.10");
		hhd.humidity = 35.1f;
		lockReading(main.btn_calibration_screen_asleft_row_1, main.tv_calibration_screen_asleft_result_row_1, "35.10");
		assertTrue(main.btn_calibration_screen_generate_certificate.isEnabled());
		main.tv_calibration_screen_Certificate_number.setText("C-2026-7");
		main.tv_calibration_screen_standard_row_1_bapi_id.setText("REF-9");
		main.tv_calibration_screen_standard_row_1_desc.setText("Chilled mirror hygrometer");
		main.tv_calibration_screen_standard_row_1_uncertainty.setText("0.3");
		main.tv_calibration_screen_calibrated_by.setText("Lab A");
		main.btn_calibration_screen_generate_certificate.performClick();
		App.waitFor("the certificate written", () -> ShadowToast.showedToast("Certificate data successfully updated..."), 5000);
		// Writing the certificate leaves the calibration screen for flipper child 1.
		assertEquals(1, flipper.getDisplayedChild());

		Diagnostic diagnostic = App.openTab(main, "Diagnostic");
		// tvD1 having text shows the diagnostics were read; only then is View Certificate tapped.
		App.waitFor("the diagnostics", () -> diagnostic.tvD1.getText().length() > 0, 5000);
		App.tap(main, "View Certificate");
		App.waitFor("the certificate", () -> diagnostic.tv_certificate_screen_certificate_number.getText().toString().contains("C-2026-7"), 5000);
		assertEquals("REF-9", diagnostic.tv_certificate_screen_calibration_std_row_1_bapi_id.getText().toString());
		// The locked 36.00 As Found reading comes back on certificate row 3 with one decimal.
		assertTrue(diagnostic.tv_certificate_screen_result_row3_asfound.getText().toString().endsWith("36.0"));

		// the next calibration offers the standards again
		startCalibration("Relative Humidity Calibration");
		// Reopening calibration must prefill the standard and the Calibrated By fields from the
		// written certificate.
		assertEquals("Chilled mirror hygrometer", main.tv_calibration_screen_standard_row_1_desc.getText().toString());
		assertEquals("Lab A", main.tv_calibration_screen_calibrated_by.getText().toString());
	}

	@Test
	@Config(qualifiers = "de-rDE") // a locale that writes decimals with a comma
	public void aReferenceThatDoesNotParseWritesNoCoefficients() {
		startCalibration("Relative Humidity Calibration");
		lockAsFoundReadings("65,0"); // the second reference typed with a comma
		// Even under this locale, the row-1 difference shows with a point, as 36 − 35 = "1.00".
		assertEquals("1.00", main.tv_calibration_screen_asfound_diff_result_row_1.getText().toString());

		main.btn_calibration_screen_calculate_coefficients.performClick();
		// "65,0" fails to parse, so the Invalid toast appears and coefficients[3] keeps its
		// initial 1.0.
		assertTrue(ShadowToast.showedToast("Invalid calibration values..."));
		assertEquals(1.0f, hhd.coefficients[3], 0f);
	}

	@Test
	public void temperatureCalibrationWritesTheTemperatureRows() {
		startCalibration("Temperature Calibration");
		assertEquals("Temperature Calibration", main.tv_calibration_screen_table_caption.getText().toString());
		main.tv_calibration_screen_test_result_row_1.setText("20.0");
		main.tv_calibration_screen_Certificate_number.setText("T-1");
		// The handler is called directly with a null view; only point 1's test value and the
		// certificate number are set.
		main.onGenerateCertificateClick(null);
		App.waitFor("the certificate written", () -> ShadowToast.showedToast("Certificate data successfully updated..."), 5000);
		// temperature rows come first, each with the unit "C"
		assertEquals("20.0", new String(hhd.certificate, 0, 4));
		assertEquals('C', (char) hhd.certificate[19]);
		// Offset 88 still reads the 35.0 that the stub's certificate already held.
		assertEquals("35.0", new String(hhd.certificate, 88, 4)); // the humidity rows stay
	}
}
