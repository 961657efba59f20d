/*
 * Tests importing site/job pairs from a CSV file picked in a file chooser, and then managing them.
 * setUp writes the files to external storage before the app launches and opens Log Settings under
 * the Setting tab. pick walks the chooser into the folder, selects a file and returns the
 * chooser's result to the settings activity. The tests then check the Logger database, the job
 * site drop-down and deletion on the Manage Sites and Jobs screen.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.minolor.dropdownspinner.DropdownSpinner;
import com.soltevan.android.logger.Logger;
import com.welriro.simplefilechooser.ui.FileChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Importing sites and jobs, and managing them. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	private BluTest main;
	private SettingScreenActivity settings;

	@Before
	public void setUp() throws Exception {
		App.freshStart();
		File folder = new File(Environment.getExternalStorageDirectory(), "imports");
		folder.mkdirs();
		// North appears twice, so the import yields two sites: North (Roof, Cellar) and South
		// (Gate).
		Files.write(new File(folder, "sites.csv").toPath(), Arrays.asList("North,Roof", "", "North,Cellar", "South,Gate")); // a blank line is skipped
		// A non-.csv file, used to check that it is rejected.
		Files.write(new File(folder, "notes.txt").toPath(), Arrays.asList("East,Hall"));
		main = App.launchConnected();
		settings = App.openTab(main, "Setting");
		App.tap(main, "Log Settings");
	}

	// the file chooser: open the folder, then pick the file
	private void pick(String name) {
		// The folder must be opened before the file inside it can be listed.
		App.tap(main, "Import Sites and Jobs");
		FileChooserActivity chooser = App.next(FileChooserActivity.class);
		tapEntry(chooser, "imports");
		tapEntry(chooser, name);
		App.deliverResult(settings, chooser);
	}

	/**
	 * Matches entries by File name and fails the test if none matches.
	 */
	private static void tapEntry(FileChooserActivity chooser, String name) {
		ListAdapter entries = chooser.getListView().getAdapter();
		for (int i = 0; i < entries.getCount(); i++)
			if (((File) entries.getItem(i)).getName().equals(name)) {
				chooser.getListView().performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void aCsvFileReplacesTheSitesTheDropDownOffers() throws Exception {
		pick("sites.csv");
		// Site names are stored once each, in file order.
		assertEquals(Arrays.asList("North", "South"), Logger.getInstance(RuntimeEnvironment.getApplication()).getAllSiteNames());

		App.tap(main, "Logging");
		App.tap(main, "Job Site");
		DropdownSpinner dropDown = App.dialog().findViewById(R.id.spin_jobNames);
		dropDown.performClick();
		// The popup list is read through the DropdownSpinner's private "popup" field; item 1 is
		// South and fills the location field.
		ListPopupWindow popup = ReflectionHelpers.getField(dropDown, "popup");
		assertEquals(2, popup.getListView().getAdapter().getCount());
		popup.getListView().performItemClick(null, 1, 1);
		assertEquals("South", ((EditText) App.dialog().findViewById(R.id.autocompletetv_dialog_measurement_screen_location_tag_msg)).getText().toString());
		App.dialog().dismiss();

		// The rejected file leaves the imported sites unchanged.
		pick("notes.txt");
		assertTrue(ShadowToast.showedToast("Please select .csv file"));
		assertEquals(Arrays.asList("North", "South"), Logger.getInstance(RuntimeEnvironment.getApplication()).getAllSiteNames());
	}

	@Test
	public void checkedSitesAndJobsAreDeleted() {
		pick("sites.csv");
		App.tap(main, "Manage Sites and Jobs");
		ExpandableListView list = settings.findViewById(R.id.manageCSVList);
		ExpandableListAdapter sites = list.getExpandableListAdapter();
		assertEquals(2, sites.getGroupCount());

		// one checked job
		sites.getChildView(0, 1, false, null, list).findViewById(R.id.chkListItem).performClick();
		App.tap(main, "Delete");
		assertEquals(Arrays.asList("Roof", "Gate"), allJobs());

		App.tap(main, "Select All");
		App.tap(main, "Delete");
		// Select All checks everything, so one Delete empties the list.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	/**
	 * Wraps the Logger's checked exception so the list can be used inside assertEquals.
	 */
	private static java.util.List<String> allJobs() {
		try {
			return Logger.getInstance(RuntimeEnvironment.getApplication()).getAllJobNames();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
