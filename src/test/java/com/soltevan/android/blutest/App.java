package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.soltevan.android.communication.HHDBapiBTService;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.stubs.HHDStandIn;
import com.soltevan.android.stubs.RadioStandIn;
import com.soltevan.android.utils.GlobalValues;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app as a user does and plays the system's part between its screens. */
final class App {

	static final String HHD_NAME = "HHD-7";
	static final String HHD_ADDRESS = "00:11:22:33:44:55";

	private App() {
	}

	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/** A new process: the app's static state as at a fresh launch, and the HHD in range. */
	static HHDStandIn freshStart() {
		// the last run's process ends: its link closes and its screens go
		for (ActivityController<? extends Activity> controller : running) {
			if (controller.get() instanceof BluTest) {
				HHDBapiBTService service = ReflectionHelpers.getField(controller.get(), "mChatService");
				if (service != null)
					service.stop();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (ActivityController<? extends Activity> controller : running)
			end(controller);
		running.clear();
		if (RadioStandIn.hhd() != null)
			RadioStandIn.hhd().switchOff();
		ReflectionHelpers.setStaticField(Logger.class, "logger", null);
		ReflectionHelpers.setStaticField(Logger.class, "intialised", false);
		BluTest.isConnected = false;
		BluTest.isDeviceListStarted = false;
		SettingScreenActivity.isDeviceListStarted = false;
		SettingScreenActivity.FLAG_SET_JOB_CLICK = false;
		Measurement.FLAG_SET_JOB_CLICK = false;
		Measurement.FLAG_GET_MEASUREMENT_FIRST_CLICK = true;
		GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
		new GlobalValues().clearApplicationData();
		HHDStandIn hhd = new HHDStandIn(HHD_NAME, HHD_ADDRESS);
		RadioStandIn.install(hhd);
		return hhd;
	}

	/** Runs the main looper until the condition holds, for work done on the app's other threads. */
	static void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Iterator<ActivityController<? extends Activity>> i = running.iterator(); i.hasNext();) {
				ActivityController<? extends Activity> controller = i.next();
				if (controller.get().isFinishing()) {
					end(controller);
					i.remove();
				}
			}
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The activity the app asked for last, created and shown as the system would. */
	static <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		running.add(controller);
		return controller.get();
	}

	/** The device is turned a quarter: the activity is recreated and shown as the system does it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T rotate(T activity) {
		for (ActivityController<? extends Activity> controller : running)
			if (controller.get() == activity) {
				Configuration turned = new Configuration(activity.getResources().getConfiguration());
				turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
						? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
				controller.configurationChange(turned).visible();
				shadowOf(Looper.getMainLooper()).idle();
				return (T) controller.get();
			}
		throw new AssertionError("not running: " + activity);
	}

	/** The system's part when a screen opened for a result finishes: the opener gets its result. */
	static void deliverResult(Activity opener, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's part when a screen that the activity opened closes: it comes to the front again. */
	static void backTo(Activity activity) {
		for (ActivityController<? extends Activity> controller : running)
			if (controller.get() == activity)
				controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the system's part: a finished screen is paused, stopped and destroyed
	private static void end(ActivityController<? extends Activity> controller) {
		try {
			controller.pause().stop().destroy();
		} catch (RuntimeException e) {
			// already gone
		}
	}

	/** From the launcher to the device list: the splash opens it after five seconds. */
	static DeviceList launchToDeviceList() {
		start(SplashScreen.class, null);
		waitFor("the device list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
		return next(DeviceList.class);
	}

	/** From the launcher to the main screen, connected to the HHD that the user tapped. */
	static BluTest launchConnected() {
		DeviceList list = launchToDeviceList();
		waitFor("the HHD in the list", () -> list.getListView().getAdapter().getCount() > 0, 5000);
		list.getListView().performItemClick(null, 0, 0);
		BluTest main = next(BluTest.class);
		waitFor("the connection", () -> BluTest.isConnected, 5000);
		return main;
	}

	/** Opens a tab from the landing page and returns its activity. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openTab(BluTest main, String label) {
		tap(main, label);
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** The dialog shown last, which must be showing. */
	static AlertDialog dialog() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertTrue("the dialog is not showing", dialog.isShowing());
		return dialog;
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types into the dialog's text field and presses its positive button. */
	static void enter(int field, String text) {
		((EditText) dialog().findViewById(field)).setText(text);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Clicks the view showing the given text, as a tap does. */
	static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// a label inside a row or a tab indicator: the tap lands on the clickable view holding it
		while (!view.isClickable() && view.getParent() instanceof View)
			view = (View) view.getParent();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View root, String text) {
		if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
