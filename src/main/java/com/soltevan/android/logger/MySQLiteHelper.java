/*
 * Defines the SQLite schema for sites, jobs, temperature and humidity readings, site-job file
 * paths and calibration standards, and creates or rebuilds it through SQLiteOpenHelper. Table and
 * column names are public constants so other code can build queries from them. onCreate creates
 * the tables in the order site, job, log, site_job_table, calibration_standard. onUpgrade drops
 * every table and calls onCreate, so any version change deletes all stored data. SQL errors in
 * either callback are printed and not rethrown.
 */
package com.soltevan.android.logger;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "HHD_database";

	public static final String SITE_TABLE_NAME = "site";
	public static final String SITE_ID = "site_id";
	public static final String SITE_NAME = "site_name";
	public static final String DEVICE_NAME = "dev_name";
	public static final String DEVICE_MAC_ADDRESS = "dev_mac_address";

	public static final String JOB_TABLE_NAME = "job";
	public static final String JOB_ID = "job_id";
	public static final String JOB_NAME = "job_name";

	public static final String LOG_TABLE_NAME = "log";
	public static final String LOG_ID = "log_id";
	public static final String LOG_HUMIDITY = "humidity";
	public static final String LOG_DATE = "date_of_reading";
	public static final String LOG_TIME = "time_of_reading";
	public static final String LOG_SORT_DATE = "sort_date";
	public static final String IS_TEMP_ONLY = "is_temp_only";
	public static final String LOG_TEMP = "temperature";
	public static final String LOG_TEMP_UNIT = "temperature_unit";
	public static final String LOG_HUMIDITY_UNIT = "humidity_unit";

	public static final String SITE_JOB_TABLE_NAME = "site_job_table";
	public static final String SITE_JOB_FILE_NAME = "filepath";

	public static final String CALIBRATION_STANDARD_TABLE_NAME = "calibration_standard";
	public static final String CALIBRATION_STANDARD_BAPIID = "bapiid";
	public static final String CALIBRATION_STANDARD_DESC = "desc";
	public static final String CALIBRATION_STANDARD_UNCERTAINTY = "uncertainty";
	public static final String CALIBRATION_STANDARD_CALIBRATED_BY = "calibrated_by";

	/**
	 * SQLiteOpenHelper compares this with the stored version and calls onUpgrade when they differ,
	 * which wipes every table.
	 */
	private static final int DATABASE_VERSION = 5;

	/**
	 * Public handle that this class never assigns; callers set and use it.
	 */
	public SQLiteDatabase database;

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// One try covers all five statements, so an SQLException stops the tables after it from
		// being created and is only printed.
		try {
			// Site rows have an autoincrement id, a required name, and an optional device name and
			// MAC address.
			db.execSQL("create table if not exists " + SITE_TABLE_NAME
					+ "(" + SITE_ID
					+ " integer primary key autoincrement, " + SITE_NAME
					+ " text not null, " + DEVICE_NAME
					+ " varchar(20), " + DEVICE_MAC_ADDRESS + " varchar(25));");

			Log.d("test", "device table is created successfully....");

			// Each job row points at its site through site_id.
			db.execSQL("create table if not exists " + JOB_TABLE_NAME
					+ "(" + JOB_ID + " integer primary key autoincrement,"
					+ SITE_ID + " integer," + JOB_NAME
					+ " text not null, FOREIGN KEY (" + SITE_ID + ") REFERENCES "
					+ SITE_TABLE_NAME + " (" + SITE_ID + "));");

			Log.d("test", "location table is created successfully....");

			// Each reading stores job and site ids, temperature and humidity as reals with text
			// units, date and time as text, a separate real sort_date, and the temp-only flag as
			// text.
			db.execSQL("create table if not exists "
					+ LOG_TABLE_NAME + "(" + LOG_ID
					+ " integer primary key autoincrement," + JOB_ID
					+ " integer,"+SITE_ID+" integer,"
					+ LOG_TEMP + " real,"+LOG_TEMP_UNIT+" varchar(25),"+LOG_HUMIDITY + " real,"+LOG_HUMIDITY_UNIT+" varchar(25),"
					+ LOG_DATE
					+ " varchar(20)," + LOG_TIME + " varchar(10),"+ LOG_SORT_DATE
							+" real,"+ IS_TEMP_ONLY
					+ " varchar(10), FOREIGN KEY(" + JOB_ID
					+ ") REFERENCES " + JOB_ID + " (" + JOB_TABLE_NAME
					+ ") , "
					+ " FOREIGN KEY(" + SITE_ID
					+ ") REFERENCES " + SITE_ID + " (" + SITE_TABLE_NAME
					+ "));");

			Log.d("test", "log table is created successfully....");

			// The last two tables are built from the prebuilt statement strings defined below.
			db.execSQL(SITE_JOB_CREATE_QUERY);

			Log.d("test", "Site job table is created successfully....");

			db.execSQL(CALIBRATION_STANDARD_CREATE_QUERY);

			Log.d("test",
					"Calibration standard table is created successfully....");
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.w(MySQLiteHelper.class.getName(),
					"Upgrading database from version " + oldVersion + " to "
							+ newVersion + ", which will destroy all old data");
			// IF EXISTS lets the drops succeed even when a table is missing, and all five tables
			// are dropped before any is recreated.
			db.execSQL("DROP TABLE IF EXISTS " + JOB_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + SITE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + LOG_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + SITE_JOB_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "
					+ CALIBRATION_STANDARD_TABLE_NAME);
			// Rebuilds the schema as defined by the current code; no old rows are carried over.
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same site table statement that onCreate writes inline.
	 */
	private static final String SITE_TABLE_CREATE_QUERY = "create table if not exists "
			+ SITE_TABLE_NAME
			+ "("
			+ SITE_ID
			+ " integer primary key autoincrement, "
			+ SITE_NAME
			+ " text not null, "
			+ DEVICE_NAME
			+ " varchar(20), "
			+ DEVICE_MAC_ADDRESS + " varchar(25));";

	private static final String JOB_TABLE_CREATE_QUERY = "create table if not exists "
			+ JOB_TABLE_NAME
			+ "("
			+ JOB_ID
			+ " integer primary key autoincrement,"
			+ SITE_ID
			+ " integer,"
			+ JOB_NAME
			+ " text not null, FOREIGN KEY ("
			+ SITE_ID
			+ ") REFERENCES "
			+ SITE_TABLE_NAME + " (" + SITE_ID + "));";

	private static final String LOG_TABLE_CREATE_QUERY = "create table if not exists "
			+ LOG_TABLE_NAME
			+ "("
			+ LOG_ID
			+ " integer primary key autoincrement,"
			+ JOB_ID
			+ " integer,"
			+ SITE_ID
			+ " integer,"
			+ LOG_TEMP
			+ " real,"
			+ LOG_TEMP_UNIT
			+ " varchar(25),"
			+ LOG_HUMIDITY
			+ " real,"+LOG_HUMIDITY_UNIT+" varchar(25),"
			+ LOG_DATE
			+ " varchar(20),"
			+ LOG_TIME
			+ " varchar(10),"
			 + LOG_SORT_DATE
			+" real," + IS_TEMP_ONLY + " varchar(10), FOREIGN KEY("
			+ JOB_ID
			+ ") REFERENCES "
			+ JOB_ID
			+ " ("
			+ JOB_TABLE_NAME
			+ ") ,  FOREIGN KEY("
			+ SITE_ID
			+ ") REFERENCES "
			+ SITE_ID + " (" + SITE_TABLE_NAME + "));";

	/**
	 * Site-job rows hold a site name, a job name and a file path, all required, with no key
	 * column.
	 */
	private static final String SITE_JOB_CREATE_QUERY = "Create table if not exists "
			+ SITE_JOB_TABLE_NAME
			+ "("
			+ SITE_NAME
			+ " text not null, "
			+ JOB_NAME
			+ " text not null,"
			+ SITE_JOB_FILE_NAME + " text not null);";

	/**
	 * Calibration standards hold four required text columns and no key column.
	 */
	private static final String CALIBRATION_STANDARD_CREATE_QUERY = "Create table if not exists "
			+ CALIBRATION_STANDARD_TABLE_NAME
			+ "("
			+ CALIBRATION_STANDARD_BAPIID
			+ " text not null, "
			+ CALIBRATION_STANDARD_DESC
			+ " text not null,"
			+ CALIBRATION_STANDARD_UNCERTAINTY
			+ " text not null,"
			+ CALIBRATION_STANDARD_CALIBRATED_BY
			+ " text not null);";
}
