/*
 * Lists logged sites with their jobs in an expandable tree and, when a job is tapped, flips to a
 * second page listing that job's logged records. The tree is rebuilt from the Logger on every
 * resume and after a delete. The tapped group and child positions are kept in two index fields,
 * which the job delete dialog and the save and restore pair read later. Site rows send email and
 * delete taps back here through an adapter subclass. Deletes go through a confirmation dialog, and
 * emails pass a CSV file to a share chooser, while setDataToRestore and reloadSavedData capture
 * and rebuild the visible page, the selection and any open dialogs.
 */
package com.soltevan.android.blutest;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.soltevan.android.adapters.LogListCustomAdapterExpandableList;
import com.soltevan.android.adapters.LogResultListCustomAdapter;
import com.soltevan.android.datamodels.LogListJobItemChild;
import com.soltevan.android.datamodels.LogListResultRecord;
import com.soltevan.android.datamodels.LogListSiteItemParent;
import com.soltevan.android.datamodels.LogResultItem;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogsList extends Activity {
    private static final String TAG = "LogListActivity";
    private ExpandableListView mExpandableList;
    private ViewFlipper mViewFlipper;
	BluetoothAdapter mBluetoothAdapter;
	
	List<LogResultItem> logItemList;
	/**
	 * Group and child positions of the last tapped job, or -1 until one is tapped; they index into
	 * arrayDeviceParentName and its children, so they match the tree only while that list is
	 * unchanged.
	 */
	int siteSelectedIndex = -1;
	int jobSelectedIndex = -1;
	TextView tv_logresult_header_jobname, tv_logresult_header_sitename;
	/**
	 * Kept in fields so setDataToRestore can ask whether each dialog is showing and dismiss it.
	 */
	AlertDialog siteDeleteConfirmDialog, jobDeleteConfirmDialog;
	/**
	 * Four fixed sample records; logItemList becomes a list view over this array in onCreate.
	 */
	LogResultItem[] logItems = {new LogResultItem(27.7, 101.0, "11/12/12"), 
			new LogResultItem(27.7, 101.0, "11/12/12"),
			new LogResultItem(27.7, 101.0, "11/12/12", "14:20:12"), 
			new LogResultItem(27.7, 101.0, "11/12/12")};
	/**
	 * Records shown on the results page; it starts empty so the result list can be bound before
	 * any job is tapped.
	 */
	List<LogListResultRecord> listLogResultRecords = new ArrayList<LogListResultRecord>();
	/**
	 * Site groups with their job children as shown in the tree; refreshList clears and refills
	 * this same list object, and the tree adapter is built over it.
	 */
	ArrayList<LogListSiteItemParent> arrayDeviceParentName = new ArrayList<LogListSiteItemParent>();
	private Logger logger;
	ListView lvLogResult;

    /**
     * Job children of the site currently being attached in refreshList; the two placeholder
     * entries from onCreate are replaced by the Logger's lists on the first refresh that finds a
     * site.
     */
    ArrayList<LogListJobItemChild> arrayLocationChildren = new ArrayList<LogListJobItemChild>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.log_screen);
		
		bapiPreferences = new AppPreferences(this);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		mExpandableList = (ExpandableListView) findViewById(R.id.expandable_list_log_screen);
	    mViewFlipper = (ViewFlipper) findViewById(R.id.log_view_flipper);

	    logItemList = new ArrayList<LogResultItem>();
	    // Arrays.asList returns a fixed-size view backed by logItems, so adding to or removing
	    // from logItemList throws UnsupportedOperationException.
	    logItemList = Arrays.asList(logItems);
        lvLogResult = (ListView) findViewById(android.R.id.list);

	    arrayLocationChildren.add(new LogListJobItemChild("Store Room", 1));
	    arrayLocationChildren.add(new LogListJobItemChild("Server Room", 2));
	    logger = Logger.getInstance(getApplicationContext());

	    // Tapping a job loads its records by the job's tag ID, remembers the positions, fills the
	    // results header with the site and job names and flips to the results page.
	    mExpandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() 
		{
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) 
			{
				try {
					// If the logger throws, the adapter below receives an empty list rather than
					// another job's records.
					listLogResultRecords = logger.getLogs(arrayDeviceParentName.get(groupPosition).getArrayChildren().get(childPosition).getJobTagID());
				} catch (BaseLoggerException e) {
					e.printStackTrace();
					listLogResultRecords = new ArrayList<LogListResultRecord>();
				}
				// These positions are what the job delete dialog later resolves against.
				siteSelectedIndex = groupPosition;
				jobSelectedIndex = childPosition;
		       	// A new adapter is bound on every tap, over the list just fetched.
		       	lvLogResult.setAdapter(new LogResultListCustomAdapter(LogsList.this, listLogResultRecords));
				// The header views are looked up here and in reloadSavedData, and onJobEmailClick
				// reads their text to name the CSV file.
				tv_logresult_header_sitename = (TextView) findViewById(R.id.logresult_header_devicename);
				tv_logresult_header_jobname = (TextView) findViewById(R.id.logresult_header_locationtag);
		       	
	       		tv_logresult_header_sitename.setText(arrayDeviceParentName.get(groupPosition)
	       				.getSiteName());		       	
	       		tv_logresult_header_jobname.setText(arrayDeviceParentName.get(groupPosition)
       				.getArrayChildren().get(childPosition).getJobTag());		       	

	       	    // Page 1 of the flipper is the results list; returning true marks the click as
	       	    // handled.
	       	    mViewFlipper.setDisplayedChild(1);
	            return true;
			}
		});
	    // Binds the still-empty record list so the results page has an adapter before any job is
	    // tapped.
	    lvLogResult.setAdapter(new LogResultListCustomAdapter(LogsList.this, listLogResultRecords));
	    
    }
    
    @Override
    public void onBackPressed() {
	    // On the results page Back returns to the tree; on the tree page it is handed to the
	    // parent activity, which is cast to BluTest.
	    if(mViewFlipper.getDisplayedChild() != 0){
	    	mViewFlipper.setDisplayedChild(0);
	    }else{
	    	BluTest tabActivity = (BluTest )getParent();
			tabActivity.onBackPressed();
	    }
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
	}
	
    
    AppPreferences bapiPreferences;
    @Override
	protected void onResume() {
    	// The tree is rebuilt on every resume so sites or jobs logged meanwhile appear, and then
    	// both load flags are set to true.
    	refreshList();
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
		super.onResume();
	}
    
    LogListCustomAdapterExpandableList logListAdapter;
    /**
     * For each site from getAllSiteList, fetches that site's job names by site ID, attaches them
     * as its children and appends the site. A new adapter is set only when at least one site
     * exists; with none, a toast is shown and any earlier adapter stays in place. A
     * BaseLoggerException leaves the list holding only the sites added before it.
     */
    private void refreshList(){

        arrayDeviceParentName.clear();
        try {
            // Logs the count from getSiteList; the tree itself is built from getAllSiteList below.
            Log.d(TAG,"size of device list:"+logger.getSiteList().size());

            List<LogListSiteItemParent> deviceList = new ArrayList<LogListSiteItemParent>();
            deviceList = logger.getAllSiteList();
            if (deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    LogListSiteItemParent siteItemParent = new LogListSiteItemParent();
                    siteItemParent = deviceList.get(i);

                	// The cast needs getAllJobName to return an ArrayList, otherwise a
                	// ClassCastException is thrown.
                	arrayLocationChildren = (ArrayList<LogListJobItemChild>) logger.getAllJobName(siteItemParent.getSiteId());
              	    siteItemParent.setArrayChildren(arrayLocationChildren);
		            arrayDeviceParentName.add(siteItemParent);
                }

            	// The anonymous subclass routes each site row's email and delete taps to this
            	// activity's handlers, passing the site index string.
            	logListAdapter = new LogListCustomAdapterExpandableList(this, arrayDeviceParentName){
            		@Override
            		protected void onSiteEmailClick(String index) {
            			LogsList.this.onSiteEmailClick(index);
            		}
            		
            		@Override
            		protected void onSiteDeleteClick(String index) {
            			LogsList.this.onSiteDeleteClick(index);
            		}
    		    };

    		    mExpandableList.setAdapter(logListAdapter);
            }
            else {
                Toast.makeText(getApplicationContext(), "No log records found.", Toast.LENGTH_SHORT).show();
            }
        } catch (BaseLoggerException e) {
            e.printStackTrace();
        }
    }
    
    public void onJobDeleteClick(View v){
    	onShowJobDeleteDialog();
    }
/*
 * this method shows delete confirmation dialog for the selected job
 */
    public void onShowJobDeleteDialog(){
    	AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(LogsList.this);
    	closeConfirmBuilder.setMessage("Are you sure you want to delete?")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		// Deletes the job at the remembered site and job positions, passing the site ID and
    		// job tag ID as strings; whether or not the delete throws, the view returns to the
    		// tree and the tree is rebuilt.
    		public void onClick(DialogInterface dialog, int id) {
    			  try {
                          logger.deleteJob(String.valueOf(arrayDeviceParentName.get(siteSelectedIndex).getSiteId()),
    					    		String.valueOf(arrayDeviceParentName.get(siteSelectedIndex).getArrayChildren().get(jobSelectedIndex).getJobTagID()));

    			    } catch (BaseLoggerException e) {
                      e.printStackTrace();
                    }
    			mViewFlipper.setDisplayedChild(0);
    			refreshList();
    			dialog.dismiss();
    		}
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});
    	jobDeleteConfirmDialog = closeConfirmBuilder.create();
    	jobDeleteConfirmDialog.show();
    }
    /**
     * Asks the Logger to write this site's records into one file and return its Uri; a null Uri,
     * whether returned or left over after an exception, shows a toast instead of the chooser.
     */
    public void onSiteEmailClick(String siteIndex){

        //Call to add site details to a common file
        Uri uris=null;
        try {
             uris=logger.createAllSiteFile(siteIndex);

        } catch (BaseLoggerException e) {
            e.printStackTrace();
        }
        if (uris!=null){

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        // The read grant lets the app picked in the chooser open the attached Uri.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Blü-Test Log");
        emailIntent.putExtra(Intent.EXTRA_TEXT,"Please find the attachment."+
                "\n\n\n Sent from BAPI Blü-Test Android application.");
        emailIntent.putExtra(Intent.EXTRA_STREAM, uris);


        startActivity(Intent.createChooser(emailIntent,"Email:"));
        }else
        {
            Toast.makeText(getApplicationContext(),"No records to Email...", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The path comes from the CSV directory and the trimmed site and job names in the results
     * header, so site "Lab" and job "Room 1" give <dir>/Lab_Room 1.csv; the file is attached only
     * if it already exists.
     */
    public void onJobEmailClick(View v){
    	String fileName = GlobalValues.CSV_FILE_DIRECTORY_PATH+"/"+ tv_logresult_header_sitename.getText().toString().trim() +
	    		"_"+ tv_logresult_header_jobname.getText().toString().trim() +".csv";
		File mailfile = new File(fileName);

		if(mailfile.exists()){
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
		    emailIntent.setType("application/octet-stream");
		    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
		    emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Blü-Test Log");
		    emailIntent.putExtra(Intent.EXTRA_TEXT,"Please find the attachment."+
		    		"\n\n\n Sent from BAPI Blü-Test Android application.");
		    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mailfile));
		    startActivity(Intent.createChooser(emailIntent,"Email:"));

		}else{
			Toast.makeText(getApplicationContext(),
					"File does not exist.", Toast.LENGTH_SHORT).show();
		}
    }
    public void onSiteDeleteClick(String siteIndex){
    	onShowSiteDeleteDialog(siteIndex);
    }
/*
 * this method shows delete confirmation dialog for site which it
 * receives as parameter
 */
    public void onShowSiteDeleteDialog(String siteIndex){
    	// The site index goes into a static global so the Yes handler and a later restore read the
    	// same value.
    	GlobalValues.delSelSiteIndex = siteIndex;

    	AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(LogsList.this);
    	closeConfirmBuilder.setMessage("Are you sure you want to delete?")
    	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			  // Deletes the site and rebuilds the tree; notifyDataSetChanged then acts on
    			  // whatever logListAdapter holds, which is a new adapter only if any site
    			  // remains.
    			  try {
                         logger.deleteSite(GlobalValues.delSelSiteIndex);
                            refreshList();
    		                logListAdapter.notifyDataSetChanged();
    			    } catch (BaseLoggerException e) {
                      e.printStackTrace();
                    }
    			dialog.dismiss();
    		}
    	})
    	.setNegativeButton("No", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.dismiss();
    		}
    	});
    	siteDeleteConfirmDialog = closeConfirmBuilder.create();
    	siteDeleteConfirmDialog.show();
    }

    public static boolean FLAG_DEVICE_LOST_FOUND = false;
    
	/**
	 * Captures the flipper page, the selected positions, whether each delete dialog is showing and
	 * the pending site index, then dismisses both dialogs; a dialog that was never created leaves
	 * its entries in RestoreData unset.
	 */
	public RestoreData setDataToRestore() {
		RestoreData loglistSavedData = new RestoreData();
		loglistSavedData.setLoglistflipper_index(mViewFlipper.getDisplayedChild());
		loglistSavedData.setSelectedDeviceIndex(siteSelectedIndex);
		loglistSavedData.setSelectedLocationTagIndex(jobSelectedIndex);
		
		if(siteDeleteConfirmDialog != null){
			loglistSavedData.setSiteDeleteConfirmShowing(siteDeleteConfirmDialog.isShowing());
			loglistSavedData.setDeleteSiteIndex(GlobalValues.delSelSiteIndex);
			siteDeleteConfirmDialog.dismiss();
		}
		
		if(jobDeleteConfirmDialog != null){
			loglistSavedData.setJobDeleteConfirmShowing(jobDeleteConfirmDialog.isShowing());
			jobDeleteConfirmDialog.dismiss();
		}
		return loglistSavedData;
	}

	/**
	 * Restores the saved page. If it is the results page, the tree is rebuilt first so the saved
	 * positions index the fresh site list, and then that job's records and header names are
	 * reloaded. Each delete dialog that was showing is reopened, the site one with its saved
	 * index, and the soft keyboard is kept hidden.
	 */
	public void reloadSavedData(RestoreData savedData) {
		mViewFlipper.setDisplayedChild(savedData.getLoglistflipper_index());
		if(mViewFlipper.getDisplayedChild() == 1){
			refreshList();
			siteSelectedIndex = savedData.getSelectedDeviceIndex();
			jobSelectedIndex = savedData.getSelectedLocationTagIndex();
			try {
				// A Logger exception here also leaves an empty result list rather than stale
				// records.
				listLogResultRecords = logger.getLogs(arrayDeviceParentName.get(siteSelectedIndex).getArrayChildren().get(jobSelectedIndex).getJobTagID());
			} catch (BaseLoggerException e) {
				e.printStackTrace();
				listLogResultRecords = new ArrayList<LogListResultRecord>();
			}
	       	lvLogResult.setAdapter(new LogResultListCustomAdapter(LogsList.this, listLogResultRecords));
			tv_logresult_header_sitename = (TextView) findViewById(R.id.logresult_header_devicename);
			tv_logresult_header_jobname = (TextView) findViewById(R.id.logresult_header_locationtag);
	       	
       		tv_logresult_header_sitename.setText(arrayDeviceParentName
       				.get(siteSelectedIndex).getSiteName());		       	
       		tv_logresult_header_jobname.setText(arrayDeviceParentName.get(siteSelectedIndex)
   				.getArrayChildren().get(jobSelectedIndex).getJobTag());		       	

       	    mViewFlipper.setDisplayedChild(1);
		}
		if(savedData.isSiteDeleteConfirmShowing()){
			GlobalValues.delSelSiteIndex = savedData.getDeleteSiteIndex();
			onShowSiteDeleteDialog(GlobalValues.delSelSiteIndex);
		}
		if(savedData.isJobDeleteConfirmShowing()){
			onShowJobDeleteDialog();
		}
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
    
}
