/*
 * Appends CSV rows and timestamped log entries to one file on device storage, and exports a list
 * of reading records to a fresh CSV file. The two-argument constructor creates the directory and
 * the file, writing the nine-column header only when the file is new. writerFile and logFile then
 * point at the same File, so writeRecordToFile and writeLogToFile interleave their lines in one
 * file. The write methods need that constructor, because the no-argument one leaves both fields
 * null. I/O failures are logged and reported through a false or null return.
 */
package com.soltevan.android.logger;

import android.net.Uri;
import android.util.Log;

import com.soltevan.android.datamodels.AllLogsRecord;
import com.soltevan.android.utils.GlobalValues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;

public class CsvWriter {

	private static final String LOG_TAG = CsvWriter.class.getName();
	File writerFile, logFile;
	String dirName, fileName;

	public CsvWriter(String dirName, String fileName) {
		try {
			File siteDirectory = new File(dirName);
			siteDirectory.mkdirs();
			writerFile = new File(dirName + "/" + fileName);
			// writeLogToFile appends its timestamped entries to the same file.
			logFile = writerFile;

			// The header is written only for a new file, so reopening an existing file keeps
			// appending rows under the one header.
			if (!writerFile.exists()) {
				writerFile.createNewFile();
				// Append mode: the header goes after anything already present, which for a
				// just-created file is nothing.
				FileOutputStream fOut = new FileOutputStream(writerFile, true);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter
						.append("Job Site,Location,Device Name,Temperature,Unit of Temperature,Relative Humidity,Unit of Relative Humidity,Date of Reading,Time of Reading"
								+ "\n");
				myOutWriter.close();
				fOut.close();
			}
		} catch (Exception e) {
			Log.d(LOG_TAG, "Error while creating file" + e.getMessage());
			e.printStackTrace();
		}
	}

	public CsvWriter() {

	}

	/**
	 * Record is written verbatim plus a newline, so the caller must pass fields already joined
	 * with commas in the header's column order. If the file was deleted after construction it is
	 * recreated here, but without a header.
	 */
	public boolean writeRecordToFile(String Record) {
		boolean status = true;
		try {
			if (!writerFile.exists()) {
				writerFile.createNewFile();
			}

			FileOutputStream fOut = new FileOutputStream(writerFile, true);

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(Record + "\n");

			myOutWriter.close();

			fOut.close();
			Log.d(LOG_TAG, "Done writing SD");

		} catch (IOException e) {
			status = false;
			Log.d(LOG_TAG, "Error while writing to file" + e.getMessage());
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * Each call adds two lines: the current time as Date.toString() gives it, then Record.
	 */
	public boolean writeLogToFile(String Record) {
		boolean status = true;
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
			FileOutputStream fOut = new FileOutputStream(logFile, true);

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			Calendar cal = Calendar.getInstance();

			myOutWriter.append(cal.getTime().toString() + "\n");
			myOutWriter.append(Record + "\n");

			myOutWriter.close();

			fOut.close();
			Log.d(LOG_TAG, "Done writing SD");

		} catch (IOException e) {
			status = false;
			Log.d(LOG_TAG, "Error while writing to file" + e.getMessage());
			e.printStackTrace();
		}
		return status;

	}

	/**
	 * The file is named after the first record's site, e.g. site "North" gives "North_alljobs.csv"
	 * in the CSV directory. An empty list throws IndexOutOfBoundsException, which the IOException
	 * handler does not catch.
	 */
	public Uri writeAllToFile(List<AllLogsRecord> alllogrecord) {
		File alllogFile;
		try {
			alllogFile = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH + "/"
					+ alllogrecord.get(0).getSitename() + "_alljobs"
					+ ".csv");
			if (!alllogFile.exists()) {
				alllogFile.createNewFile();

			} else {
				// An existing export is deleted and recreated, so each call replaces the earlier
				// contents instead of appending to them.
				alllogFile.delete();
				alllogFile.createNewFile();

			}
			FileOutputStream fOut = new FileOutputStream(alllogFile, true);

			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter
					.write("Job Site,Location,Device Name,Temperature,Unit of Temperature,Relative Humidity,Unit of Relative Humidity,Date of Reading,Time of Reading"
							+ "\n");

			for (AllLogsRecord temp : alllogrecord) {

				String record = "";

				// Temp-only records leave the humidity and humidity-unit columns empty (",,,"), so
				// every row still has nine columns.
				if (temp.isTempOnly()) {
					record = temp.getSitename() + "," + temp.getJobname() + ","
							+ temp.getDeviceName() + ","
							+ temp.getTemperature() + ","
							+ temp.getTempUnitForLog() + ",,," + temp.getDate()
							+ "," + temp.getTime();
				} else {
					record = temp.getSitename() + "," + temp.getJobname() + ","
							+ temp.getDeviceName() + ","
							+ temp.getTemperature() + ","
							+ temp.getTempUnitForLog() + ","
							+ temp.getHumidity() + "," + temp.getHumidityUnit()
							+ "," + temp.getDate() + "," + temp.getTime();

				}
				myOutWriter.append(record + "\n");
			}

			myOutWriter.close();

			fOut.close();
			Log.d(LOG_TAG, "Done writing SD");

		} catch (IOException e) {
			Log.d(LOG_TAG, "Error while writing to file" + e.getMessage());
			e.printStackTrace();
			return null;
		}
		// On success the caller gets a file Uri for the export; on an I/O error it gets null.
		return Uri.fromFile(alllogFile);
	}

}
