package com.soltevan.android.logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.soltevan.android.datamodels.AllLogsRecord;
import com.soltevan.android.datamodels.CertificateCalibrationStandardResModel;
import com.soltevan.android.datamodels.LogListJobItemChild;
import com.soltevan.android.datamodels.LogListResultRecord;
import com.soltevan.android.datamodels.LogListSiteItemParent;
import com.soltevan.android.datamodels.Manage_JobNameDataModel;
import com.soltevan.android.datamodels.Manage_SiteNameDataModel;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Logger {
    private MySQLiteHelper dbHelper;
    /**
     * Static, so all instances share the one connection that open() stores. It stays null until
     * intialiseLogger has run. After destroyLogger it still refers to the helper's closed
     * database, until intialiseLogger opens it again.
     */
    private static SQLiteDatabase database;
    private Context context;
    private static Logger logger;
    private static String siteTableColumns[] = {"site_id",
            "site_name","dev_name","dev_mac_address"};
    /**
     * Shared by every Logger instance. It becomes true in intialiseLogger and false again in
     * destroyLogger.
     */
    private static boolean intialised = false;
    private String currentJobTag = "";

    private String currentSiteTag = "";

    private long currentJobID = -1;
    private long currentSiteID = -1;
    private AppPreferences bapiPreferences=null;
    private String[] jobTableColumns = {"job_id", "site_id", "job_name"};
    private String[] logTableColumns = {"log_id", "job_id", "site_id", "temperature", "temperature_unit", "humidity",
            "humidity_unit", "date_of_reading", "time_of_reading", "sort_date", "is_temp_only"};

    /**
     * The context field is still null when the helper is built here, and bapiPreferences stays
     * null. deleteJob and deleteSite need the preferences and a context, so they only work on an
     * instance made by getInstance(Context).
     */
    public Logger() {
        this.dbHelper = new MySQLiteHelper(context);
    }

    /**
     * private constructor, Logger should not be instantiated directly, it needs
     * to be accessed only through singleton
     *
     * @param context
     *            : Context of the application
     */
    private Logger(Context context) {
        this.dbHelper = new MySQLiteHelper(context);
        this.context = context;
        bapiPreferences= new AppPreferences(context);
    }

    /**
     * Get singleton instance of Logger, always use this method to get an
     * instance of Logger, rather then instantiating it directly. If it is the
     * first time Logger is being instantiated, it will create instance of
     * logger class.
     *
     * @param context
     *            : Context of the application
     * @return : singleton of Logger
     */

    public static synchronized Logger getInstance(Context context) {
        // The first call decides the instance. Later calls ignore their context. If getInstance()
        // ran first, the instance without a context is kept.
        if (Logger.logger == null) {
            Logger.logger = new Logger(context);
            return Logger.logger;
        }
        return Logger.logger;
    }

    /**
     * Get the singleton instance of logger, creating it without a context if
     * it does not exist yet
     *
     * @return Logger class instance
     */

    public static synchronized Logger getInstance() {
        if (Logger.logger == null){
            Logger.logger = new Logger();
            return Logger.logger;
        }
        else{
            return Logger.logger;
        }
    }

    /**
     * Call this method to open database in write mode..
     *
     * @throws SQLException
     */
    private void open() throws SQLException {
        // getWritableDatabase creates or upgrades the database on first use. The result is stored
        // in the shared static field.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Call this method to close access to db, always call this function when
     * your work with writting to db is done.
     */
    private void close() {
        dbHelper.close();
    }

    /**
     * Intialise the logger, this will open the SQLite database
     * used to store all logged records
     *
     * @throws BaseLoggerException
     */
    public void intialiseLogger() throws BaseLoggerException {
        // Guards against opening twice. Because the flag is static, this holds across all
        // instances.
        if (intialised) { //If Already intialised throw exception
            throw new BaseLoggerException("Logger Already initialised,use it");
        }
        // call open method
        this.open();
        Logger.intialised = true;
    }

    /**
     * Destroyes the logger, call this method when you are done with storing all
     * data into your db
     *
     * @throws BaseLoggerException
     */
    public void destroyLogger() throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        // Closes the helper and with it the shared database. Until intialiseLogger runs again,
        // the other methods refuse, as before the first initialisation.
        this.close();
        Logger.intialised = false;
        return;
    }

    /**
     *
     * @param temperature
     *            : temperature reading
     * @param temperatureUnit
     *            : temperature unit
     * @param humidity
     *            : Humidity
     * @param humidityUnit
     *            : humidity unit
     * @param dateOfReading
     *            : date at which reading was taken
     * @param timeOfReading
     *            : time at which reading was taken
     * @param sortDate : date in miliseconds
     * @param isTempOnly : "true" if only temperature was read
     * @return : row id in database of newly created record
     */
    public long recordLog(float temperature, String temperatureUnit,
                          float humidity, String humidityUnit, String dateOfReading,
                          String timeOfReading, long sortDate,String isTempOnly)
            throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        ContentValues values = new ContentValues();
        // Rows are tagged with the current job and site ids. Both start at -1, so setCurrentSite
        // and then setCurrentJob must run first, or the log rows carry -1.
        values.put("job_id", currentJobID);
        values.put("site_id", currentSiteID);

        values.put("temperature", temperature);
        values.put("temperature_unit", temperatureUnit);

        values.put("humidity", humidity);
        values.put("humidity_unit", humidityUnit);

        values.put("date_of_reading", dateOfReading);
        values.put("time_of_reading", timeOfReading);

        values.put("sort_date", sortDate);
        // Any value other than exactly "true" is stored as "false". A null isTempOnly throws
        // before the insert.
        if(isTempOnly.equals("true"))
            values.put("is_temp_only" , "true");
        else
            values.put("is_temp_only" , "false");

        // insert returns -1 when the row cannot be written, and that value is returned unchanged.
        long insertId = database.insert("log", null, values);

        return insertId;
    }

    /**
     * Set current job name, if a job with that name does not exist in the
     * current site, create it; then sets the currentJobID to that job
     *
     * @param locationTag
     *            : Job name on which all current updates are masked
     * @return long : The row ID in the table for this job
     *
     */
    public long setCurrentJob(String locationTag) throws BaseLoggerException {

        // The tag is stored before the initialisation check, so it changes even when the call then
        // throws.
        this.setcurrentJobTag(locationTag);
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        this.setcurrentJobTag(locationTag);
        // The lookup is scoped to currentSiteID, so the same job name under another site gets its
        // own row. The current site must be set before calling this.
        Cursor cursor = database
                .query("job", this.jobTableColumns,
                        "site_id" + " = " + this.currentSiteID
                                + " AND " + "job_name" + " = ?",
                        new String[]{String.valueOf(locationTag)}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.currentJobID = cursor.getLong(cursor
                    .getColumnIndex("job_id"));
            if (!cursor.isClosed())
                cursor.close();


        } else {
            if (!cursor.isClosed())
                cursor.close();
            ContentValues values = new ContentValues();
            values.put("job_name", locationTag);
            values.put("site_id", this.currentSiteID);


            long insertId = database.insert("job", null,
                    values);
            // The new job becomes current, so recordLog tags later readings with it.
            return this.currentJobID = insertId;
        }
        return this.currentJobID;
    }

    /**
     * Inserts a new site with the given name and makes it the current site
     * on which all current actions are masked.
     *
     * @param locationTag
     *            : Name of the site that you wish to create
     * @return :long: Row ID of this inserted site
     * @throws BaseLoggerException
     */

    public long setCurrentSite(String locationTag) throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        this.setcurrentSiteTag(locationTag);
        ContentValues values = new ContentValues();
        values.put("site_name", locationTag);

        // This overload always inserts, even when a site with this name already exists. The
        // three-argument overload reuses an existing name instead.
        long insertId = database.insert("site", null, values);

        /**
         * Cursor will initially be in predecessor of first item, so to mode to
         * first, call moveToFirst() method.
         */
        Cursor cursor = database.query("site",
                siteTableColumns, "site_id" + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        // Column 0 is site_id
        this.currentSiteID = cursor.getLong(0);
        cursor.close();
        return insertId;
    }

    public long setCurrentSite(String locationTag,String deviceName,String deviceMac) throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        this.setcurrentSiteTag(locationTag);
        Cursor cursor = database
                .query("site", this.siteTableColumns,
                        "site_name" + " = ?", new String[]{String.valueOf(locationTag)},
                        null, null, null);
        // An existing site is reused by name. The device name and MAC passed in are only stored
        // when the site is created, never updated on a match.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.currentSiteID = cursor.getLong(cursor
                    .getColumnIndex("site_id"));
            if (!cursor.isClosed())
                cursor.close();

        } else {
            if (!cursor.isClosed())
                cursor.close();
            ContentValues values = new ContentValues();
            values.put("site_name", locationTag);
            values.put("dev_name", deviceName);
            values.put("dev_mac_address", deviceMac);
            long insertId = database.insert("site", null,
                    values);
            // The new row id becomes the current site, so a later setCurrentJob attaches to it.
            return this.currentSiteID = insertId;
        }
        return this.currentSiteID;
    }

    public List<LogListResultRecord> getLogs(int siteId, int locationId)
            throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        List<LogListResultRecord> logRecordList = new ArrayList<LogListResultRecord>();
        // Both ids must match. A job id reused under another site is not returned.
        String filter = "job_id" + "=" + Integer.toString(locationId)
                + " AND " + "site_id" + "=" + Integer.toString(siteId);
        Cursor cursor = database.query("log",
                this.logTableColumns, filter, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LogListResultRecord logListResultRecord = this
                    .cursorToLogRecord(cursor);
            logRecordList.add(logListResultRecord);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return logRecordList;
    }
    public List<LogListResultRecord> getLogs(int jobId)
            throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        List<LogListResultRecord> logRecordList = new ArrayList<LogListResultRecord>();
        String filter = "job_id" + "=" + Integer.toString(jobId);

        // Newest first, by the numeric sort_date rather than the date and time strings. The
        // two-argument getLogs returns rows in no set order.
        String orderBy = "sort_date" +" DESC";
        Cursor cursor = database.query("log",
                this.logTableColumns, filter, null, null, null, orderBy);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            LogListResultRecord logListResultRecord = this
                    .cursorToLogRecord(cursor);
            logRecordList.add(logListResultRecord);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return logRecordList;
    }
    /**
     * Returns a list of all site names
     *
     * @return list of site names
     * @throws BaseLoggerException
     */
    public List<String> getSiteList() throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        List<String> siteList = new ArrayList<String>();

        Cursor cursor = database.query("site",
                this.siteTableColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            String siteName = cursor.getString(cursor
                    .getColumnIndex("site_name"));

            siteList.add(siteName);

            cursor.moveToNext();
        }
        // make sure to close the cursor

        cursor.close();

        return siteList;

    }

    public List<LogListSiteItemParent> getAllSiteList()throws BaseLoggerException{

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        List<LogListSiteItemParent> deviceList = new ArrayList<LogListSiteItemParent>();

        Cursor cursor = database.query("site",
                this.siteTableColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast())
        {
            String siteName = cursor.getString(cursor
                    .getColumnIndex("site_name"));
            int siteId = cursor.getInt(cursor
                    .getColumnIndex("site_id"));
            String deviceName = cursor.getString(cursor
                    .getColumnIndex("dev_name"));
            String deviceMac = cursor.getString(cursor
                    .getColumnIndex("dev_mac_address"));
            LogListSiteItemParent siteItemParent= new LogListSiteItemParent(siteName,deviceName,siteId,deviceMac);
            deviceList.add(siteItemParent);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return deviceList;

    }
    /**
     * Returns a list of all site names for a drop-down
     *
     * @return list of site names
     * @throws BaseLoggerException
     */
    public ArrayList<String> getAllSiteListForDD() throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        ArrayList<String> siteNameList = new ArrayList<String>();

        Cursor cursor = database.query("site",
                this.siteTableColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String siteName = cursor.getString(cursor.getColumnIndex("site_name"));

            siteNameList.add(siteName.toString());

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return siteNameList;

    }

    public ArrayList<String> getAllJobListForDD() throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        ArrayList<String> jobNameList = new ArrayList<String>();

        // distinct=true, so a job name used under several sites is listed once.
        Cursor cursor = database.query(true,"job",new String[]{"job_name"},
                null, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String jobName = cursor.getString(cursor.getColumnIndex("job_name"));

            jobNameList.add(jobName.toString());

            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return jobNameList;

    }

    /**
     * Returns the list of all jobs of a site from the database
     * @param siteId site ID of the site
     * @return List of job items
     */
    public List<LogListJobItemChild> getAllJobName(int siteId)
    {
        List<LogListJobItemChild> locationTagList = new ArrayList<LogListJobItemChild>();
        Cursor cursor;

        // The site id is bound as an argument. This method does not check initialisation, so it
        // needs intialiseLogger to have run first.
        cursor = database.query("job", jobTableColumns, "site_id"
                + " = ?", new String [] {String.valueOf(siteId)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            String locationTagName = cursor.getString(cursor
                    .getColumnIndex("job_name"));
            int locationTagId = cursor.getInt(cursor
                    .getColumnIndex("job_id"));

            LogListJobItemChild jobItemChild=new LogListJobItemChild(locationTagName,locationTagId);
            locationTagList.add(jobItemChild);

            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();
        return locationTagList;

    }

    public List<String> getAllLocationTagsByDeviceMac(String macAddress)
    {
        List<String> listLocationTags = new ArrayList<String>();
        Cursor cursor;
        int deviceID =0;
       // If several sites share this MAC, the last row read decides the site. If none match,
       // deviceID stays 0 and the job query runs for site_id 0.
       cursor = database.query("site", siteTableColumns, "dev_mac_address"
                + " = ?", new String []{String.valueOf(macAddress)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            deviceID = cursor.getInt(cursor
                    .getColumnIndex("site_id"));
            cursor.moveToNext();
        }

        if (!cursor.isClosed())
            cursor.close();
        cursor = database.query("job", jobTableColumns, "site_id"
                + " = ?", new String []{String.valueOf(deviceID)}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            listLocationTags.add(cursor.getString(cursor
                    .getColumnIndex("job_name")));
            cursor.moveToNext();
        }
        if (!cursor.isClosed())
            cursor.close();
        return listLocationTags;
    }

    /**
     * Method to return all log records in a cursor (which is tied to opened db)
     * into a pojo class object.
     *
     * @param cursor
     * @return
     */
    private LogListResultRecord cursorToLogRecord(Cursor cursor) {
        LogListResultRecord logListResultRecord = new LogListResultRecord();

        int logIDIndex = cursor.getColumnIndex("log_id");
        int tempIndex = cursor.getColumnIndex("temperature");
        int tempUnitIndex = cursor.getColumnIndex("temperature_unit");
        int humidityIndex = cursor.getColumnIndex("humidity");
        int humidityUnitIndex = cursor.getColumnIndex("humidity_unit");
        int locationIndex = cursor.getColumnIndex("job_id");
        int dateIndex = cursor.getColumnIndex("date_of_reading");

        int timeIndex = cursor.getColumnIndex("time_of_reading");
        int isTemponlyIndex = cursor.getColumnIndex("is_temp_only");
        logListResultRecord.setTemperature(cursor.getFloat(tempIndex));

        logListResultRecord.setTempUnit(cursor.getString(tempUnitIndex));
        logListResultRecord.setHumidity(cursor.getFloat(humidityIndex));
        logListResultRecord.setHumidityUnit(cursor.getString(humidityUnitIndex));
        logListResultRecord.setLocationID(cursor.getInt(locationIndex));
        logListResultRecord.setLogID(cursor.getInt(logIDIndex));
        logListResultRecord.setDate(cursor.getString(dateIndex));
        logListResultRecord.setTime(cursor.getString(timeIndex));
        // is_temp_only must be non-null here. recordLog always writes "true" or "false".
        if(cursor.getString(isTemponlyIndex).toString().equals("true")){
            logListResultRecord.setTempOnly(true);
        }
        else{
            logListResultRecord.setTempOnly(false);
        }
        return logListResultRecord;
    }

    public String getcurrentJobTag() {
        return currentJobTag;
    }

    public void setcurrentJobTag(String currentJobTag) {
        this.currentJobTag = currentJobTag;
    }

    public String getcurrentSiteTag() {
        return currentSiteTag;
    }

    public void setcurrentSiteTag(String currentSiteTag) {
        this.currentSiteTag = currentSiteTag;
    }

    /**
     * Delete the job pertaining to site id and jobID
     * @param siteId Site ID of the job's site
     * @param jobId Job ID of the job selected by user for delete
     * @throws BaseLoggerException
     */
    public void deleteJob(String siteId, String jobId) throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String siteName ="";
        Cursor cursor = database
                .query("site", this.siteTableColumns, null,
                        null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Loop through the table rows looking for the site id
            while(!cursor.isAfterLast()){
                // Integer.valueOf throws NumberFormatException for a non-numeric id. The
                // comparison unboxes, so it compares values, not references.
                if (Integer.valueOf(siteId) == (cursor.getInt(cursor
                        .getColumnIndex("site_id")))) {
                    siteName = cursor.getString(cursor
                            .getColumnIndex("site_name"));
                    break;
                }
                cursor.moveToNext();
            }
        }
        // If no site matched, siteName stays "", and the file looked for becomes "_<job>.csv".
        if (!cursor.isClosed())
            cursor.close();

        // The job row is read before deletion because its name is needed to build the CSV file
        // name. For example, site "Lab" and job "Room1" give "Lab_Room1".
        cursor = database.query("job", this.jobTableColumns,
                "site_id" + " = " + siteId + " AND "
                        + "job_id" + " = '" + jobId + "' ", null,
                null, null, null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            String filePath=siteName+"_"+cursor.getString(cursor.getColumnIndex("job_name"));
            deleteDirectory(filePath);
            // Logging is switched off only when it is enabled and the deleted job's site and name
            // equal the stored current site and job names.
            if(bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,"LOG_DISABLED").equals("LOG_ENABLED")){
                if(siteName.equals(bapiPreferences.getPreferences("CURRENT_SITE_NAME","")) && cursor.getString(cursor.getColumnIndex("job_name")).equals(bapiPreferences.getPreferences("CURRENT_JOB_NAME",""))){
                    bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,"LOG_DISABLED");
                    bapiPreferences.savePreferences("CURRENT_JOB_NAME","");
                    Toast.makeText(context.getApplicationContext(),"This is current logging job so logging will be disabled.",Toast.LENGTH_SHORT).show();
                }
            }
        }
        if (!cursor.isClosed())
            cursor.close();

        // Log rows go first, then the job row, both matched on site and job id.
        String table_name = "log";
        String where = "site_id" + " = '" + siteId + "'"
                + " AND "
                + "job_id"
                + " = '"
                + jobId + "'";
        String[] whereArgs = null;
        database.delete(table_name, where, whereArgs);
        table_name = "job";
        where = "site_id" + " = '" + siteId + "'"
                + " AND "
                + "job_id"
                + " = '"
                + jobId + "'";
        whereArgs = null;
        database.delete(table_name, where, whereArgs);
    }


    /**
     * Delete the site with the given id together with its jobs and logs
     * @param siteId Site ID of the site to be deleted
     * @throws BaseLoggerException
     */
    public void deleteSite(String siteId) throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String siteName ="";
        Cursor cursor = database
                .query("site", this.siteTableColumns, null,
                        null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Loop through the table rows looking for the site id
            while(!cursor.isAfterLast()){
                if (Integer.valueOf(siteId) == (cursor.getInt(cursor
                        .getColumnIndex("site_id")))) {
                    siteName = cursor.getString(cursor
                            .getColumnIndex("site_name"));
                    break;
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();

        // When the site is the current one, the stored site, job and status are reset whether or
        // not logging was enabled. Only the enabled case shows a toast.
        if(bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS,"LOG_DISABLED").equals("LOG_ENABLED")){
            if(siteName.equals(bapiPreferences.getPreferences("CURRENT_SITE_NAME",""))){
                bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,"LOG_DISABLED");
                bapiPreferences.savePreferences("CURRENT_SITE_NAME","");
                bapiPreferences.savePreferences("CURRENT_JOB_NAME","");
                Toast.makeText(context.getApplicationContext(),"This is current logging site so logging will be disabled.",Toast.LENGTH_SHORT).show();
            }
        }else{
            if(siteName.equals(bapiPreferences.getPreferences("CURRENT_SITE_NAME",""))){
                bapiPreferences.savePreferences(GlobalValues.KEY_LOG_STATUS,"LOG_DISABLED");
                bapiPreferences.savePreferences("CURRENT_SITE_NAME","");
                bapiPreferences.savePreferences("CURRENT_JOB_NAME","");
            }
        }



        // CSV files are removed per job before the job rows are deleted, because the file names
        // come from job_name.
        cursor = database.query("job", this.jobTableColumns,
                "site_id" + " = " + siteId,   null,
                null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                String filePath="";

                filePath=siteName+"_"+cursor.getString(cursor.getColumnIndex("job_name"));
                deleteDirectory(filePath);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();

        // Delete order is logs, then jobs, then the site itself.
        String table_name = "log";
        String where = "site_id" + " = '" + siteId + "'";
        String[] whereArgs = null;
        database.delete(table_name, where, whereArgs);
        table_name = "job";
        where = "site_id" + " = '" + siteId + "'";

        whereArgs = null;
        database.delete(table_name, where, whereArgs);



        table_name = "site";
        where = "site_id" + " = '" + siteId + "'";
        whereArgs = null;
        database.delete(table_name, where, whereArgs);
    }

    public static void deleteDirectory(String fileName) throws BaseLoggerException{
        File bapiDir = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH);
        if (bapiDir.exists()) {
            File[] files = bapiDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Only an exact name match is deleted, for example "Lab_Room1" matches only
                // "Lab_Room1.csv". The loop stops at the first match, and the result of delete()
                // is not checked.
                if(files[i].getName().equals(fileName+".csv")){
                    files[i].delete();
                    break;
                }
            }
        }
    }


    public boolean isInitializedLogger()
    {
        return  intialised;
    }

    /**
     * Get all file paths of a specific Site
     * @param siteID : Primary key/ auto inc ID of the site
     * @return List All file paths belonging to the specific ID
     */
    public ArrayList<Uri> getSiteFilePaths(String siteID) throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String siteName ="";
        Cursor cursor = database
                .query("site", this.siteTableColumns, null,
                        null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Loop through the table rows looking for the site id

            while(!cursor.isAfterLast()){

                if (Integer.valueOf(siteID) == (cursor.getInt(cursor
                        .getColumnIndex("site_id")))) {
                    siteName = cursor.getString(cursor
                            .getColumnIndex("site_name"));
                    break;
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        cursor = database.query("job", this.jobTableColumns,
                "site_id" + " = " + siteID,   null,
                null, null, null);
        ArrayList<Uri> filepathlist= new ArrayList<Uri>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){


                // The path is built the same way deleteDirectory matches it: <CSV
                // dir>/<site>_<job>.csv. Only files that exist are returned, so a site with no
                // written CSV gives an empty list.
                File fileIn = new File(GlobalValues.CSV_FILE_DIRECTORY_PATH+"/"+siteName+"_"+ cursor.getString(cursor.getColumnIndex("job_name"))+".csv");
                if (fileIn.exists()) {
                    filepathlist.add(Uri.fromFile(fileIn));
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        return filepathlist;
    }

    public Uri createAllSiteFile(String siteId) throws BaseLoggerException {

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        List<AllLogsRecord> logRecordList = new ArrayList<AllLogsRecord>();

        // Logs are joined through job_id, not through the log's own site_id column. A log row
        // whose job_id has no job under this site is left out.
        String queryString = "SELECT dev_name, site_name,job_name, l.* FROM site s,job j,log l WHERE s.site_id = "
                + siteId + " AND s.site_id = j.site_id AND j.job_id = l.job_id;";

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * Cursor will initially be in predecessor of first item, so to mode to
         * first, call moveToFirst() method.
         */
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AllLogsRecord logListResultRecord = this
                    .cursorToAllLogRecord(cursor);
            logRecordList.add(logListResultRecord);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        Uri path= null;
        // No CSV is written for a site without logs, and null is returned instead of a Uri.
        if(logRecordList.size()>0){
            CsvWriter csvwriter = new CsvWriter();
            path =  csvwriter.writeAllToFile(logRecordList);
        }
        return path;
    }

    /**
     * Method to return a joined site/job/log record in a cursor (which is tied
     * to opened db) into a pojo class object.
     *
     * @param cursor
     * @return
     */

    private AllLogsRecord cursorToAllLogRecord(Cursor cursor) {
        AllLogsRecord alllogrecords = new AllLogsRecord();
        int siteNameIndex = cursor.getColumnIndex("site_name");
        int jobNameIndex = cursor.getColumnIndex("job_name");
        int tempIndex = cursor.getColumnIndex("temperature");
        int humidityIndex = cursor.getColumnIndex("humidity");
        int humidityUnitIndex = cursor.getColumnIndex("humidity_unit");
        int tempUnitIndex = cursor.getColumnIndex("temperature_unit");
        int deviceNameIndex = cursor.getColumnIndex("dev_name");
        int dateIndex = cursor.getColumnIndex("date_of_reading");
        int timeIndex = cursor.getColumnIndex("time_of_reading");
        int isTemponlyIndex = cursor.getColumnIndex("is_temp_only");

        alllogrecords.setSitename(cursor.getString(siteNameIndex));
        alllogrecords.setJobname(cursor.getString(jobNameIndex));
        alllogrecords.setDeviceName(cursor.getString(deviceNameIndex));
        // Numbers are turned into text here, for example 23.5f becomes "23.5".
        alllogrecords.setTemperature(String.valueOf(cursor.getFloat(tempIndex)));
        alllogrecords.setTempUnit(cursor.getString(tempUnitIndex));
        alllogrecords.setHumidity(String.valueOf(cursor.getFloat(humidityIndex)));
        alllogrecords.setHumidityUnit(cursor.getString(humidityUnitIndex));
        alllogrecords.setDate(cursor.getString(dateIndex));
        alllogrecords.setTime(cursor.getString(timeIndex));
        if (cursor.getString(isTemponlyIndex).toString().equals("true"))
        {
            alllogrecords.setTempOnly(true);
        } else {
            alllogrecords.setTempOnly(false);
        }
        return alllogrecords;
    }

    public void setSiteJob(String siteName,String jobName,String filePath) throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        // Nothing is stored when either name is empty. A site/job pair already in site_job_table
        // is not inserted again, so this method keeps pairs unique.
        if(!siteName.equals("") && !jobName.equals("")){
            String queryString = "SELECT * from site_job_table WHERE site_name = ? AND job_name = ?;";
           try{
               Cursor cursor = database.rawQuery(queryString, new String[]{siteName, jobName});
               if(cursor.getCount() == 0){
                   ContentValues values = new ContentValues();
                   values.put("site_name", siteName);
                   values.put("job_name", jobName);
                   values.put("filepath", filePath);
                   try {
                       if (!cursor.isClosed())
                           cursor.close();
                       database.insert("site_job_table", null, values);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               } else
                   cursor.close();
           }catch (Exception e){
               e.printStackTrace();
           }
        }
    }

    public ArrayList<String> getAllSiteNames() throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String queryString = "SELECT site_name from site_job_table";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String>  allSiteNames = new ArrayList<String>();
        // Names keep the order of their first appearance. Duplicates and empty names are skipped.
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                if(findUniqueEntry(allSiteNames,cursor.getString(0))){
                    if(!cursor.getString(0).equals("")){
                        allSiteNames.add(cursor.getString(0));
                    }
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        return  allSiteNames;
    }

    /**
     * Returns true when name is not yet in the list. The check is linear, so building a list of n
     * names this way costs about n² comparisons.
     */
    public boolean findUniqueEntry(ArrayList<String> jobsite,String name){
        boolean flag=true;
        search: for(int i=0;i<jobsite.size();i++){
            if(jobsite.get(i).toString().equals(name)){
                flag=false;
                break search;
            }
        }
        return flag;
    }

    public ArrayList<String> getAllJobNames() throws BaseLoggerException {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String queryString = "SELECT job_name from site_job_table";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String>  allJobNames = new ArrayList<String>();
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                if(findUniqueEntry(allJobNames,cursor.getString(0))){
                    if(!cursor.getString(0).equals("")){
                        allJobNames.add(cursor.getString(0));
                    }
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        return  allJobNames;
    }

    public void clearSiteJobTable() throws BaseLoggerException{
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        try {
            String queryString2 = "DELETE FROM site_job_table;";
            database.execSQL(queryString2);
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers cannot tell whether the table was
            // cleared.
            Log.v("ERROR",e.getMessage());
        }
    }

    public void insertCalibrationStandards(String bapiid,String desc,String uncertainty,String calibratedby) throws BaseLoggerException{

        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }



        String queryString = "SELECT bapiid from calibration_standard";
        try {
            Cursor cursor1 = database.rawQuery(queryString, null);
            int length=cursor1.getCount();
            cursor1.close();

            // Start over once four standards are stored
            if(length>=4){
                String queryString2 = "DELETE FROM calibration_standard;";
                database.execSQL(queryString2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            ContentValues values = new ContentValues();

            values.put("bapiid", bapiid);
            values.put("desc", desc);
            values.put("uncertainty",uncertainty);
            values.put("calibrated_by",calibratedby);
            try {
                database.insert("calibration_standard", null, values);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ArrayList<CertificateCalibrationStandardResModel> getCalibrationStandards() throws BaseLoggerException{
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        String queryString = "SELECT * from calibration_standard";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<CertificateCalibrationStandardResModel> calibration_standards = new ArrayList<CertificateCalibrationStandardResModel>();
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            // Column indices are resolved once for all rows. A row with a null field keeps the
            // fields set before it and is still added to the list.
            int bapiidIndex = cursor.getColumnIndex("bapiid");
            int descIndex = cursor.getColumnIndex("desc");
            int uncertaintyIndex = cursor.getColumnIndex("uncertainty");
            int calibyIndex = cursor.getColumnIndex("calibrated_by");
            while (!cursor.isAfterLast()){
                CertificateCalibrationStandardResModel temp=new CertificateCalibrationStandardResModel();
                try {
                    temp.setBapiID(cursor.getString(bapiidIndex).toString());
                    temp.setDescription(cursor.getString(descIndex).toString());
                    temp.setUncertainty(cursor.getString(uncertaintyIndex).toString());
                    temp.setCalibratedBy(cursor.getString(calibyIndex).toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                calibration_standards.add(temp);
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        return calibration_standards;
    }

    public ArrayList<Manage_SiteNameDataModel> getManageSiteJobData() throws BaseLoggerException{
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }

        String queryString = "SELECT site_name from site_job_table";

        String queryString1="";
        Cursor cursor = null;
        Cursor cursor1 = null;
        ArrayList<Manage_SiteNameDataModel> parent = new ArrayList<Manage_SiteNameDataModel>();
        ArrayList<Manage_JobNameDataModel> child = new ArrayList<Manage_JobNameDataModel>();
        try {

            cursor = database.rawQuery(queryString, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){

                boolean isUnique = true;

                // One parent per distinct site name. Its children are every job row stored for
                // that site in site_job_table.
                for(int i=0;i<parent.size();i++){
                    if(parent.get(i).getName().equals(cursor.getString(0).toString())){
                        isUnique = false;
                    }
                }
                if(isUnique){
                    Manage_SiteNameDataModel temp_parent = new Manage_SiteNameDataModel();
                    queryString1 = "SELECT job_name from site_job_table WHERE site_name = ?;";

                    temp_parent.setName(cursor.getString(0));
                    temp_parent.setChecked(false);
                    try {

                        cursor1 = database.rawQuery(queryString1, new String[]{String.valueOf(cursor.getString(0))});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor1.getCount() > 0){
                        child = new ArrayList<Manage_JobNameDataModel>();
                        cursor1.moveToFirst();
                        while (!cursor1.isAfterLast()){
                            Manage_JobNameDataModel temp_child = new Manage_JobNameDataModel();
                            temp_child.setName(cursor1.getString(0));
                            temp_child.setChecked(false);
                            // Each child records its site name, so a checked job can be traced
                            // back to its site.
                            temp_child.setParent(cursor.getString(0));
                            cursor1.moveToNext();
                            child.add(temp_child);
                        }
                    }

                    if (!cursor1.isClosed())
                        cursor1.close();
                    temp_parent.setChildren(child);
                    parent.add(temp_parent);
                }
                cursor.moveToNext();
            }
        }
        if (!cursor.isClosed())
            cursor.close();
        return parent;
    }

    public void onDeleteImportedSite(String sitename) throws BaseLoggerException
    {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String table_name = "site_job_table";
        String where = "site_name" + " = ?";
        String[] whereArgs = new String[]{String.valueOf(sitename)};
        // Only site_job_table rows are removed. Sites, jobs, logs and CSV files are left
        // untouched.
        database.delete(table_name, where, whereArgs);
    }
    public void onDeleteImportedJob(String sitename,String jobname) throws BaseLoggerException
    {
        if (!Logger.intialised) { // If not intialised, throw exception
            throw new BaseLoggerException("Logger not initialised yet");
        }
        String table_name = "site_job_table";
        String where = "site_name" + " = ?"
                + " AND "
                + "job_name"
                + " = ?";
        String[] whereArgs = new String[]{String.valueOf(sitename), String.valueOf(jobname)};
        // Both names must match, so a job with the same name under another site is kept.
        database.delete(table_name, where, whereArgs);
    }
}
