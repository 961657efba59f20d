package com.soltevan.android.blutest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command, not a test: starts the app from its launcher activity with the
 * stand-in radio and HHD and goes as a user does from the splash through the device list (tapping
 * the HHD) to the main screen, printing each screen's visible texts and saving a PNG of each under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserRun {

	@Test
	public void run() throws IOException {
		App.freshStart();
		SplashScreen splash = App.start(SplashScreen.class, null);
		show("1-splash", splash);
		App.waitFor("the device list", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
		DeviceList list = App.next(DeviceList.class);
		App.waitFor("the HHD in the list", () -> list.getListView().getAdapter().getCount() > 0, 5000);
		show("2-device-list", list);
		list.getListView().performItemClick(null, 0, 0);
		BluTest main = App.next(BluTest.class);
		App.waitFor("the connection", () -> BluTest.isConnected, 5000);
		show("3-main-screen", main);
		App.tap(main, "Measurement");
		show("4-measurement-tab", main);
	}

	private static void show(String name, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
		if (ShadowToast.getLatestToast() != null)
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n   ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
