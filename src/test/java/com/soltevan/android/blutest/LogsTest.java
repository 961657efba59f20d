/*
 * Tests the Log tab over readings that setUp writes both to the Logger database and to per-job CSV
 * files, giving Plant1 (RoomA, RoomB), Plant2 (Hall) and an empty site. The tests cover the
 * site/job listing, the chooser intent that shares a site or job file, and deleting a job or site.
 * Deletion is checked against the saved log status and the Measurement tab's status icon.
 */
package com.soltevan.android.blutest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltevan.android.logger.CsvWriter;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Browsing, emailing and deleting logs. */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {

	private BluTest main;
	private Logger logger;

	@Before
	public void setUp() throws Exception {
		App.freshStart();
		main = App.launchConnected();
		logger = Logger.getInstance(RuntimeEnvironment.getApplication());
		log("Plant1", "RoomA", 20f, 21f);
		log("Plant1", "RoomB", 22f);
		log("Plant2", "Hall", 23f);
		// A site with no jobs or readings, which becomes the third group.
		logger.setCurrentSite("Empty", App.HHD_NAME, App.HHD_ADDRESS);
	}

	// readings written as the service writes them, each newer than the last
	private void log(String site, String job, float... temperatures) throws Exception {
		logger.setCurrentSite(site, App.HHD_NAME, App.HHD_ADDRESS);
		logger.setCurrentJob(job);
		for (float temperature : temperatures) {
			// The temperature, cast to long, is passed as the record's time value, so higher
			// temperatures count as newer; for example, 21f becomes 21 and lists before 20.
			logger.recordLog(temperature, "\u2103", 50f, "%RH", "12/16/2026", "10:00:00", (long) temperature, "false");
			new CsvWriter(GlobalValues.CSV_FILE_DIRECTORY_PATH, site + "_" + job + ".csv")
					.writeRecordToFile(site + "," + job + "," + App.HHD_NAME + "," + temperature + ",degC,50.0,%RH,12/16/2026,10:00:00");
		}
	}

	private ExpandableListView sites(LogsList screen) {
		return screen.findViewById(R.id.expandable_list_log_screen);
	}

	private void openJob(LogsList screen, int site, int job) {
		ExpandableListView list = sites(screen);
		list.expandGroup(site);
		// The group is expanded first so the child has a flat list position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(site, job)), 0);
	}

	private void siteButton(LogsList screen, int site, int button) {
		ExpandableListView list = sites(screen);
		list.getExpandableListAdapter().getGroupView(site, false, null, list).findViewById(button).performClick();
		// Lets queued main-looper work run after the click.
		App.waitFor("the main looper", () -> true, 0);
	}

	/**
	 * The next started activity must be a chooser wrapping the send intent; its EXTRA_STREAM is
	 * the shared file.
	 */
	private static Uri sharedFile() {
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void sitesListTheirJobsAndAJobItsReadingsNewestFirst() {
		LogsList screen = App.openTab(main, "Log");
		ExpandableListView list = sites(screen);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

		openJob(screen, 0, 0);
		assertEquals("RoomA", screen.tv_logresult_header_jobname.getText().toString());
		ListView readings = screen.findViewById(android.R.id.list);
		View newest = readings.getAdapter().getView(0, null, readings);
		assertTrue(((TextView) newest.findViewById(R.id.tv_log_result_row_temperature)).getText().toString().startsWith("21.0"));
		assertEquals(2, readings.getAdapter().getCount());
	}

	@Test
	public void emailSendsTheSiteOrTheJobFile() throws Exception {
		LogsList screen = App.openTab(main, "Log");
		siteButton(screen, 0, R.id.btn_email_site);
		File all = new File(sharedFile().getPath());
		assertEquals("Plant1_alljobs.csv", all.getName());
		// Plant1's three readings give four lines in the combined file.
		assertEquals(4, Files.readAllLines(all.toPath()).size());

		// Group 1 is Plant2, whose job 0 is Hall.
		openJob(screen, 1, 0);
		App.tap(main, "Email");
		assertEquals("Plant2_Hall.csv", new File(sharedFile().getPath()).getName());

		siteButton(screen, 2, R.id.btn_email_site);
		// Group 2 is the empty site.
		assertTrue(ShadowToast.showedToast("No records to Email..."));
	}

	@Test
	public void deletingAJobOrTheLoggingSite() throws Exception {
		AppPreferences preferences = new AppPreferences(main);
		preferences.savePreferences(GlobalValues.KEY_LOG_STATUS, "LOG_ENABLED");
		preferences.savePreferences("CURRENT_SITE_NAME", "Plant2");
		preferences.savePreferences("CURRENT_JOB_NAME", "RoomA");
		// This makes Plant2/RoomA the logging job while Plant1 also has a RoomA.
		log("Plant2", "RoomA", 24f);
		LogsList screen = App.openTab(main, "Log");
		// the Measurement tab's icon follows the status each time the tab comes back
		Measurement measurement = App.openTab(main, "Measurement");
		assertEquals(R.drawable.log_status_on, shadowOf(measurement.imvLogStatus.getDrawable()).getCreatedFromResId());
		App.tap(main, "Log");

		// Plant1's RoomA is not the logging job, Plant2's is
		openJob(screen, 0, 0);
		App.tap(main, "Delete");
		App.press(AlertDialog.BUTTON_POSITIVE);
		// Deleting Plant1's RoomA removes its file and leaves one job, and logging stays enabled
		// because the site differs.
		assertFalse(new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "Plant1_RoomA.csv").exists());
		List<?> jobs = logger.getAllJobName(logger.getAllSiteList().get(0).getSiteId());
		assertEquals(1, jobs.size());
		assertEquals("LOG_ENABLED", preferences.getPreferences(GlobalValues.KEY_LOG_STATUS));

		// Deleting Plant2, the logging site, drops to two groups, removes its files and disables
		// logging, and the icon follows when the Measurement tab returns.
		siteButton(screen, 1, R.id.btn_delete_site);
		App.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, sites(screen).getExpandableListAdapter().getGroupCount());
		assertFalse(new File(GlobalValues.CSV_FILE_DIRECTORY_PATH, "Plant2_Hall.csv").exists());
		assertEquals("LOG_DISABLED", preferences.getPreferences(GlobalValues.KEY_LOG_STATUS));
		App.tap(main, "Measurement");
		assertEquals(R.drawable.log_status_offf, shadowOf(measurement.imvLogStatus.getDrawable()).getCreatedFromResId());
	}
}
