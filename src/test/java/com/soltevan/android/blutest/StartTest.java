/*
 * Robolectric tests of the launch path from SplashScreen through DeviceList to BluTest, each
 * starting from App.freshStart. They check the splash image and leaving it with back, and storing
 * the chosen HHD's address and choosing a remembered one without a tap. They also cover a rescan
 * after the app is paused, no further discovery once a device is picked, the dialogs shown when
 * the radio is off, continuing unconnected, and the main screen's tabs and close dialog.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.soltevan.android.stubs.RadioStandIn;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, choosing the HHD and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		App.freshStart();
	}

	@Test
	public void splashShowsItsImageThenTheDeviceList() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals(R.drawable.splash_p,
				shadowOf(splash.get().splashimg.getBackground()).getCreatedFromResId());
		// Right after setup nothing has started, so the device list does not open at once;
		// App.launchToDeviceList then waits for it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		App.launchToDeviceList();
	}

	@Test
	public void backDuringTheSplashClosesIt() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		splash.onBackPressed();
		// Waits 5500 ms of real time, then checks that the back press finished the splash and
		// nothing was started.
		Thread.sleep(5500);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void tappingTheHHDStoresItAndConnects() {
		BluTest main = App.launchConnected();
		AppPreferences preferences = new AppPreferences(main);
		assertEquals(App.HHD_ADDRESS, preferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS));
		assertTrue(ShadowToast.showedToast("Connected to: " + App.HHD_NAME));
	}

	@Test
	public void theRememberedHHDIsChosenByItself() {
		// The address is stored before launch, so the list opens BluTest without a tap.
		new AppPreferences(RuntimeEnvironment.getApplication())
				.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, App.HHD_ADDRESS);
		App.launchToDeviceList();
		// peek leaves the intent queued, so App.next can still take it.
		App.waitFor("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
		App.next(BluTest.class);
		App.waitFor("the connection", () -> BluTest.isConnected, 5000);
	}

	@Test
	public void theSearchGoesOnAfterAPauseAndEndsWithTheList() {
		// While the device is off, discovery reports nothing and sockets are refused, so the first
		// scan finds an empty list.
		RadioStandIn.hhd().switchOff(); // not in range yet
		DeviceList list = App.launchToDeviceList();
		App.backTo(list); // the screen went off and on
		RadioStandIn.hhd().switchOn();
		// Up to 12000 ms, because the HHD can appear only through a later rescan.
		App.waitFor("the HHD found by a rescan", () -> list.getListView().getAdapter().getCount() > 0, 12000);

		// a new scan takes the search over; once the HHD is chosen no discovery starts again
		App.tap(list, "Scan");
		// A one-element array lets the anonymous receiver count discovery starts.
		int[] started = { 0 };
		// Registered after the Scan tap, so only discoveries that start after the pick can be
		// counted.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				started[0]++;
			}
		}, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
		list.getListView().performItemClick(null, 0, 0);
		App.next(BluTest.class);
		// Waits 11000 ms of wall time, with 12000 ms as the limit, to cover one scan period.
		long scanPeriod = System.currentTimeMillis() + 11000;
		App.waitFor("a scan period", () -> System.currentTimeMillis() > scanPeriod, 12000);
		assertEquals(0, started[0]);
	}

	@Test
	public void withTheRadioOffTheListAsksToTurnItOn() {
		// The radio is off before launch, so the list opens with the turn-on request.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		DeviceList list = App.launchToDeviceList();
		assertEquals("Application requests to turn on Bluetooth. Continue?",
				String.valueOf(shadowOf(App.dialog()).getMessage()));
		App.press(AlertDialog.BUTTON_POSITIVE);
		App.waitFor("the HHD in the list", () -> list.getListView().getAdapter().getCount() > 0, 5000);

		// No instead offers to browse the app without a device
		App.freshStart();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		App.launchToDeviceList();
		// No leads to a second question; Yes to that opens BluTest without a device.
		App.press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Bluetooth is not turned on. Do you want to browse application?",
				String.valueOf(shadowOf(App.dialog()).getMessage()));
		App.press(AlertDialog.BUTTON_POSITIVE);
		App.next(BluTest.class);
	}

	@Test
	public void continueWithoutADeviceOpensTheMainScreenUnconnected() {
		DeviceList list = App.launchToDeviceList();
		App.tap(list, "Continue");
		BluTest main = App.next(BluTest.class);
		// An empty current address and a false isConnected show that no device was chosen.
		assertEquals("", new AppPreferences(main).getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS));
		assertTrue(!BluTest.isConnected);
	}

	@Test
	public void mainScreenOpensTheTabsAndGoesHome() {
		BluTest main = App.launchConnected();
		ViewFlipper flipper = main.findViewById(R.id.hhdbapiFlipper);
		assertEquals(0, flipper.getDisplayedChild());
		App.tap(main, "Setting");
		assertEquals(1, flipper.getDisplayedChild());
		// Tapping Setting shows flipper child 1 and selects the tab tagged tabSetting, one of four
		// tabs.
		assertEquals(4, main.getTabWidget().getTabCount());
		assertEquals("tabSetting", main.getTabHost().getCurrentTabTag());
		App.tap(main, "Home");
		assertEquals(0, flipper.getDisplayedChild());

		// Back opens a close dialog instead of finishing the activity.
		main.onBackPressed();
		AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(close.isShowing());
		close.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click is handled through the main looper, so it is idled before isFinishing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
