package com.soltevan.android.blutest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.adapters.DeviceListCustomAdapter;
import com.soltevan.android.datamodels.DeviceItem;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the Bluetooth devices found by discovery. When a device is chosen by
 * the user, its address and name are stored and the main screen is opened.
 */
public class DeviceList extends ListActivity implements AdapterView.OnItemClickListener{

	private String LOG_TAG = DeviceList.class.getName();
	
	public static final String EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS";

	// Member fields
	private BluetoothAdapter mBluetoothAdapter;
	
	// Custom adapter instance
	private DeviceListCustomAdapter deviceListCustomerAdapter;

	// Progress dialog
	private ProgressDialog deviceListProgressDialog;
	
	List<DeviceItem> deviceItemList;
	
	TextView tvFirstTitle, tvSecondTitle;
	
	private StartBluetoothSearchTimer startbluetoothsearchtimer;
	
	// Logger
	private Logger logger;

	// SharedPreferences instance
	AppPreferences bapiPreferences;
	
	boolean isActivityForResultStarted = false;
	
	// Warning dialog instance
	AlertDialog noDeviceDialog, bluetoothRequestDialog, appBrowseRequestDialog, appCloseConfirmDialog;
	
	private int scancount = 0;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		onInitializeUI();
	}

	@SuppressLint("InlinedApi")
	public void onInitializeUI() {
		Log.d(LOG_TAG, "Within create.");
		bapiPreferences = new AppPreferences(this);
		// Getting bluetooth adapter object
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		deviceItemList = new ArrayList<DeviceItem>();
		
		// Initialize the progress dialog instance
		deviceListProgressDialog = new ProgressDialog(this);
		
		// Register for broadcasts when Bluetooth state changes
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when Bluetooth discovery starts
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when a device is discovered
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a device is connected
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a request for disconnect
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a device is disconnected
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when the adapter connection state changes
		filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);
		
		// Find and set up the ListView for found devices
		ListView lvDeviceList = (ListView) findViewById(android.R.id.list);
		lvDeviceList.setOnItemClickListener(this);
		deviceListCustomerAdapter = new DeviceListCustomAdapter(this, deviceItemList);
		lvDeviceList.setAdapter(deviceListCustomerAdapter);

		// Logger initialization
		logger = Logger.getInstance(getApplicationContext());
		if (!logger.isInitializedLogger()) {
			try {
				logger.intialiseLogger();
			} catch (BaseLoggerException e) {
				Log.e(LOG_TAG, "Log init failed " + e.getMessage());
				e.printStackTrace();
			}
		}
		
		// getLastNonConfigurationInstance returns the map built by
		// onRetainNonConfigurationInstance when the activity is recreated after a configuration
		// change; on a normal start it is null. The keys "deviceItemList" and "DeviceListConfig"
		// must match those written there.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> savedValues = (HashMap<String, Object>) getLastNonConfigurationInstance();
		if (savedValues != null) {
			@SuppressWarnings("unchecked")
			List<DeviceItem> templist = (List<DeviceItem>)savedValues.get("deviceItemList");
			for (DeviceItem item : templist){
				deviceListCustomerAdapter.add(item);
			}
			
			RestoreData resData = (RestoreData)savedValues.get("DeviceListConfig");
			GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN =  resData.isParentSetting();
			SettingScreenActivity.isDeviceListStarted = resData.isDeviceListStarted();
			// Restored dialogs take priority in this order. Discovery is resumed only when none of
			// the three was showing, so a restored prompt does not run alongside a scan.
			if (resData.isNoDeviceDialogShowing()){
				noDeviceFoundErrorDialog();
			} else if (resData.isAppBrowseRequestDialogShowing()){
				showBluetoothDisableBrowseDialog();
			} else if (resData.isBluetoothRequestDialogShowing()){
				showBluetoothEnableDialogBox();
			} else{
				// Keeps the count from before recreation, so a configuration change does not
				// restart the scan limit.
				scancount = resData.getScanCount();
				mBluetoothAdapter.startDiscovery();
				
				// The progress dialog returns only when nothing had been found yet; an existing
				// list stays visible.
				if (templist.size() == 0){
					deviceListProgressDialog.setMessage("Searching remote device...");
					deviceListProgressDialog.show();
				}
				
				// The close-confirm dialog replaces the progress dialog, but discovery keeps
				// running behind it.
				if (resData.isAppCloseConfirmDialogShowing()){
					if (deviceListProgressDialog.isShowing())
						deviceListProgressDialog.dismiss();
					onShowAppCloseDialog();
				}
				
				if (startbluetoothsearchtimer == null){
					startbluetoothsearchtimer = new StartBluetoothSearchTimer();
					startbluetoothsearchtimer.execute();
				} else{
					if (!startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){
						startbluetoothsearchtimer = new StartBluetoothSearchTimer();
						startbluetoothsearchtimer.execute();
					}
				}
			}
		} else {
			// Check the bluetooth adapter object
			if (mBluetoothAdapter != null){
				if(!mBluetoothAdapter.isEnabled()) {
					showBluetoothEnableDialogBox();
				} else {
					doDiscovery();
				}
			} else{
				Log.d(LOG_TAG, "BT Device not found");
			}
		}
	}

	/**
	 * onPause stops the scan ticker and the broadcasts. onResume registers the receiver again and
	 * restarts a ticker that onPause stopped.
	 */
	@Override
	protected void onPause() {
		try{
			if (startbluetoothsearchtimer != null && startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){
				startbluetoothsearchtimer.cancel(true);
			}
			// Unregister broadcast listeners
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e){
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. It is caught so pausing or destroying goes on.
			e.printStackTrace();
	    }
		super.onPause();
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		// Register for broadcasts when Bluetooth state changes
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when Bluetooth discovery starts
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when a device is discovered
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a device is connected
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a request for disconnect
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when a device is disconnected
		filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(mReceiver, filter);
		
		// Register for broadcasts when the adapter connection state changes
		filter = new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);
		
		// The search goes on after a pause; one that ended at the scan limit stays ended.
		if (startbluetoothsearchtimer != null && startbluetoothsearchtimer.isCancelled() && scancount < 10){
			startbluetoothsearchtimer = new StartBluetoothSearchTimer();
			startbluetoothsearchtimer.execute();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try{
			if (startbluetoothsearchtimer != null && startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){
				startbluetoothsearchtimer.cancel(true);
			}
			// Unregister broadcast listeners
			unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e){
			e.printStackTrace();
	    }
		super.onDestroy();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Dialogs belong to the current window, so each is dismissed here and only its showing
		// state is carried over. onInitializeUI shows it again on the new instance.
		if (deviceListProgressDialog.isShowing())
			deviceListProgressDialog.dismiss();
		HashMap<String, Object> savedValues = new HashMap<String, Object>();
		// The found devices are handed over so the new instance refills its adapter instead of
		// starting from an empty list.
		savedValues.put("deviceItemList", deviceListCustomerAdapter.getDeviceItemList());
		
		RestoreData resData = new RestoreData();
		if (noDeviceDialog != null){
			resData.setNoDeviceDialogShowing(noDeviceDialog.isShowing());
			noDeviceDialog.dismiss();
		}
		
		if (bluetoothRequestDialog != null){
			resData.setBluetoothRequestDialogShowing(bluetoothRequestDialog.isShowing());
			bluetoothRequestDialog.dismiss();
		}
		
		if (appBrowseRequestDialog != null){
			resData.setAppBrowseRequestDialogShowing(appBrowseRequestDialog.isShowing());
			appBrowseRequestDialog.dismiss();
		}
		
		if (appCloseConfirmDialog != null){
			resData.setAppCloseConfirmDialogShowing(appCloseConfirmDialog.isShowing());
			appCloseConfirmDialog.dismiss();
		}
		
		// scancount and both static flags travel in RestoreData.
		// GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN and SettingScreenActivity.isDeviceListStarted
		// are written back from it on restore.
		resData.setScanCount(scancount);
		resData.setParentSetting(GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN);
		resData.setDeviceListStarted(SettingScreenActivity.isDeviceListStarted);
		savedValues.put("DeviceListConfig", resData);
		return savedValues;
	}
	
	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		Log.d(LOG_TAG, "doDiscovery()");

		// Remove all element from the array adapter
		deviceListCustomerAdapter.clearDeviceItemList();
		// The list is emptied before each search.
		deviceListCustomerAdapter.notifyDataSetChanged();

		// Show the progress dialog
		deviceListProgressDialog.setMessage("Searching remote device...");
		if (!deviceListProgressDialog.isShowing())
			deviceListProgressDialog.show();

		// Start searching for devices
		mBluetoothAdapter.startDiscovery();
		
		// A new ticker is started for every search. AsyncTask runs one task at a time, so the
		// one before it is stopped first.
		if (startbluetoothsearchtimer != null)
			startbluetoothsearchtimer.cancel(true);
		startbluetoothsearchtimer = new StartBluetoothSearchTimer();
		startbluetoothsearchtimer.execute();
		
	}
	
	/**
	 * Invoked when back button is pressed on the activity
	 */
	@Override
	public void onBackPressed() {
		if (GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
			if (mBluetoothAdapter.isEnabled()){
				// Make sure we're not doing discovery anymore
				if (mBluetoothAdapter.isDiscovering()) {
					mBluetoothAdapter.cancelDiscovery();
				}
				// Stop both the ticker and any tick already queued, so the handler cannot restart
				// discovery after the screen closes.
				if (startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){					
					startbluetoothsearchtimer.cancel(true);
					devicesearchingHandler.removeMessages(1001);
				}
				
				GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
				
				// If user comes from settings screen after selecting device
				// from device list, previous connected device related data
				// will be assigned to current connected device related data
				if (!bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, "").equals("")){
					// Leaving for the settings screen with a remembered device makes that device
					// the current one again.
					BluTest.isDeviceListStarted = true;
					bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS));
					bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_NAME));
				}
			}
			
			finish();
		} else {
			// Outside the settings flow, Back asks before closing instead of returning.
			onShowAppCloseDialog();
		}
	}

	// Handler that restarts discovery after each scan period until the scan
	// limit is reached
	@SuppressLint("HandlerLeak")
	private Handler devicesearchingHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001){
				// scancount counts restarts. From 0, the ticks at 10 s, 20 s … 100 s restart
				// discovery and raise it to 10, so the limit is reached on the tick at about 110
				// s. From then on each tick leaves discovery stopped.
				if (scancount == 10){
					// The no-device path runs only when nothing was listed. With devices listed,
					// rescanning simply stops while the ticker keeps posting.
					if (deviceListCustomerAdapter.getCount() == 0){
						deviceListCustomerAdapter.clearDeviceItemList();
						deviceListCustomerAdapter.notifyDataSetChanged();
						startbluetoothsearchtimer.cancel(true);
						// The dialog is created at most once per activity instance, since
						// noDeviceDialog is not reset to null in this class.
						if (noDeviceDialog == null){
							// Warning Dialog for no device found and no selection been made
							noDeviceFoundErrorDialog();
						}
					}
				} else{
					mBluetoothAdapter.startDiscovery();
					scancount++;
				}
			}
		}
	};
	
	// The BroadcastReceiver that listens for discovered devices and Bluetooth
	// state changes
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				String deviceAddress;
				String deviceName;
				
				// Devices without a name are skipped, and only uncategorized ones are listed.
				if(device.getName() != null && device.getName().length() > 0){
					if (device.getBluetoothClass().getDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED){
						// Get the device Mac Address and Name
						deviceAddress = device.getAddress();
						deviceName = device.getName();
						
						// The first matching device ends the progress dialog, whether or not it is
						// the remembered one.
						if (deviceListProgressDialog.isShowing())
							deviceListProgressDialog.dismiss();
						
						/**
						 * Updating Last Connected Device, Current Device and
						 * Global Value
						 */
						if (deviceAddress.equals(bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS))) {
							
							// Check whether the selection has been made from
							// settings screen or not. If selection has been made from
							// settings screen only the device is listed
							if (GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN == false) {
								// Outside the settings flow, finding the remembered device selects
								// it automatically. It is stored as both previous and current
								// device, and the main screen opens without the user picking from
								// the list.
								GlobalValues.FLAG_DEVICE_LOST_FOUND = true;
								// Create a new device item
								DeviceItem deviceItem = new DeviceItem(deviceName, deviceAddress, true);
								// Add it to our adapter
								deviceListCustomerAdapter.add(deviceItem);
								deviceListCustomerAdapter.notifyDataSetChanged();
								
								if (deviceListProgressDialog.isShowing())
									deviceListProgressDialog.dismiss();
								
								// Update the last connected device details
								// so that the selected device remains connected
								bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, deviceAddress);
								bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_NAME, deviceName);
								// The previous device also becomes the current device
								bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, deviceAddress);
								bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, deviceName);
								
								GlobalValues.CONNECTED_DEVICE_ADDRESS = deviceAddress;
								
								Intent mainIntent = new Intent(DeviceList.this, BluTest.class);
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								
								// Cleared before startActivity, so BluTest starts in the normal,
								// non-settings state.
								GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
								startActivity(mainIntent);
								finish();
							} else if (GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
								// Create a new device item
								DeviceItem deviceItem = new DeviceItem(deviceName, deviceAddress, true);
								// Add it to our adapter
								deviceListCustomerAdapter.add(deviceItem);
								// From the settings screen, the remembered device is only listed,
								// marked as selected; the user still has to tap it.
								deviceListCustomerAdapter.notifyDataSetChanged();
							}
						} else {
							// Create a new device item
							DeviceItem deviceItem = new DeviceItem(deviceName, deviceAddress, false);
							// Add it to our adapter
							deviceListCustomerAdapter.add(deviceItem);
							// Any other device is listed unselected.
							deviceListCustomerAdapter.notifyDataSetChanged();
						}
					}
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// Turning Bluetooth off stops the search and empties the list. Turning it on
				// restarts the search through doDiscovery, which is how a scan begins after Yes on
				// the enable prompt.
				if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF){
					// The Device Search operation is explicitly cancelled
					mBluetoothAdapter.cancelDiscovery();
					// Remove all element from the array adapter
					deviceListCustomerAdapter.clearDeviceItemList();
					deviceListCustomerAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "Bluetooth turned off...", Toast.LENGTH_SHORT).show();
				} else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON){
					if (bluetoothRequestDialog != null && bluetoothRequestDialog.isShowing())
						bluetoothRequestDialog.dismiss();
					// Search for devices after getting bluetooth enabled
					if (deviceListProgressDialog.isShowing())
						deviceListProgressDialog.dismiss();
					// Remove all element from the array adapter
					deviceListCustomerAdapter.clearDeviceItemList();
					deviceListCustomerAdapter.notifyDataSetChanged();
					doDiscovery();
					Toast.makeText(getApplicationContext(), "Bluetooth turned on...", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cancel discovery because it's costly and we're about to connect
		try{
			// Discovery and the ticker are stopped before the selection is saved, so no later tick
			// restarts a scan.
			if (startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){
				startbluetoothsearchtimer.cancel(true);
				devicesearchingHandler.removeMessages(1001);
			}
			mBluetoothAdapter.cancelDiscovery();
			
			// Mark only the clicked item as selected
			for (int i = 0; i < deviceListCustomerAdapter.getCount(); i++){
				// Exactly one item, the tapped one, ends up selected.
				DeviceItem tempItem = (DeviceItem)deviceListCustomerAdapter.getItem(i);
				if (i != position){
					tempItem.setIsSelected(false);
				} else {
					tempItem.setIsSelected(true);
				}
			}
			
			DeviceItem deviceItem = (DeviceItem)deviceListCustomerAdapter.getItem(position);
			deviceItem.setIsSelected(true);
			
			/**
			 * Updating Last Connected Device, Current Device and Global Value
			 */
			// Updated the last and current connected device details
			bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, deviceItem.getDeviceMac());
			// The tapped device becomes both the previous and the current device.
			bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_NAME, deviceItem.getDeviceName());
			bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, deviceItem.getDeviceMac());
			bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, deviceItem.getDeviceName());
			GlobalValues.CONNECTED_DEVICE_ADDRESS = deviceItem.getDeviceMac();
			
			/**
			 * Check whether the selection has been made from settings screen
			 */
			if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
				// Only the normal flow opens the main screen. From settings this screen just
				// closes, and BluTest.isDeviceListStarted is set instead.
				bapiPreferences.savePreferences("isDisconnected", "false");
				// Open the main screen
				Intent intent = new Intent(DeviceList.this, BluTest.class);
				startActivity(intent);
			} else {
				BluTest.isDeviceListStarted = true;
			}
			GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
			finish();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public class StartBluetoothSearchTimer extends AsyncTask<Void, Void, Void>{

		/**
		 * run() is called directly on the Thread object, so no extra thread is started. The loop
		 * runs on this task's own background thread, and doInBackground returns only when the loop
		 * ends.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Every scan period stop discovery and let the handler decide whether to scan again
			new Thread(){
				@Override
				public void run() {
					// isCancelled() here is the task's flag, not a Thread method. cancel(true)
					// interrupts the sleep below; the exception is caught, and the loop then sees
					// the flag and exits.
					while(!isCancelled()){
						try {
							sleep(10000L);
							// Discovery is stopped at the end of every 10000 ms period. It resumes
							// only if the handler calls startDiscovery again.
							mBluetoothAdapter.cancelDiscovery();
							
							// Posting through the handler moves the list and dialog work onto the
							// UI thread. Message code 1001 must match the check in handleMessage
							// and the removeMessages calls that drop pending ticks when the search
							// is stopped.
							devicesearchingHandler.obtainMessage(1001).sendToTarget();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.run();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finish();
		}
	}
	
	/**
	 * Shows a warning dialog when no device has been found
	 */
	public void noDeviceFoundErrorDialog(){
		// Not shown while the close-confirm dialog is up, so it does not open over it.
		if (appCloseConfirmDialog == null || !appCloseConfirmDialog.isShowing()){
			try {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this).setMessage("No device found.")
						.setPositiveButton(GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN ? "Ok" : "Continue", new DialogInterface.OnClickListener() {			
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Open the main screen without a selected device
								if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
									Intent intent = new Intent(DeviceList.this, BluTest.class);
									startActivity(intent);
								}
								
								// Remove the connected device info
								bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "");
								bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, "");
								
								dialog.dismiss();
								GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
								
								finish();
							}
						})
						.setCancelable(false);
				if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
					dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Remove the connected device info
							bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "");
							bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, "");
							GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
							finish();
						}
					});
				}
				noDeviceDialog = dialog.create();
				noDeviceDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void showBluetoothEnableDialogBox(){
		// Like the other prompts, this is not shown while the close-confirm dialog is up.
		if (appCloseConfirmDialog == null || !appCloseConfirmDialog.isShowing()){
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(this)
			.setTitle("Bluetooth Permission Request")
			.setMessage("Application requests to turn on Bluetooth. Continue?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Remove all element from the array adapter
					deviceListCustomerAdapter.clearDeviceItemList();
					deviceListCustomerAdapter.notifyDataSetChanged();
					deviceListProgressDialog.setMessage("Enabling bluetooth...");
					if (!deviceListProgressDialog.isShowing())
						deviceListProgressDialog.show();
					// enable() only requests the change. The search itself starts when the
					// STATE_ON broadcast reaches mReceiver.
					mBluetoothAdapter.enable();
					dialog.dismiss();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showBluetoothDisableBrowseDialog();
				}
			})
			.setCancelable(false);
			bluetoothRequestDialog = alertdialog.create();
			bluetoothRequestDialog.show();
		}
	}
	
	public void showBluetoothDisableBrowseDialog(){
		// Never shown when opened from the settings screen. There, answering No to the enable
		// prompt leaves the screen as it is.
		if ((appCloseConfirmDialog == null || !appCloseConfirmDialog.isShowing()) && !GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(this)
				.setTitle("Browse Application")
				.setMessage("Bluetooth is not turned on. Do you want to browse application?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN){
							Intent intent = new Intent(DeviceList.this, BluTest.class);
							startActivity(intent);
						}
						dialog.dismiss();
						GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
						finish();
					}
				})
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
						finish();
					}
				})
				.setCancelable(false);
				appBrowseRequestDialog = alertdialog.create();
				appBrowseRequestDialog.show();
		}
	}

	/**
	 * The method will be executed when the Continue button is selected.
	 * 
	 * @param v
	 */
	public void onContinueButtonClick(View v){
		// Continue without a choice. Outside settings, all saved device data is cleared and the
		// main screen opens with no device. From settings, the remembered device, if any, becomes
		// current again. No ticker runs when the screen never searched.
		if (startbluetoothsearchtimer != null && startbluetoothsearchtimer.getStatus().equals(AsyncTask.Status.RUNNING)){
			startbluetoothsearchtimer.cancel(true);
			devicesearchingHandler.removeMessages(1001);
		}
		
		// The default behavior of continue button
		if (!GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN) {
			// Removed the connected device info
			bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "");
			bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, "");
			bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, "");
			bapiPreferences.savePreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_NAME, "");
			GlobalValues.CONNECTED_DEVICE_ADDRESS = "";
			GlobalValues.CONNECTED_DEVICE_NAME = "";
			Intent intent = new Intent(DeviceList.this, BluTest.class);
			startActivity(intent);
			BluTest.isDeviceListStarted = false;
		// If the screen is called from the BluTest settings screen
		} else {
			// If selected device has been made i.e. last or previous device has a mac address
			if (!bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, "").equals("")){
				// Registering flag for UI that device list screen is started
				BluTest.isDeviceListStarted = true;
				
				// If user comes from settings screen after selecting device
				// from device list, previous connected device related data
				// will be assigned to current connected device related data
				bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS));
				bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_NAME));
			}			
			// Registering flag for UI that device list screen is started
			BluTest.isDeviceListStarted = true;
		}
		GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
		finish();
		
	}
	
	public void onScanButtonClick(View v){
		if (mBluetoothAdapter.isEnabled()){
			// A manual scan resets the count, so it gets the full ten restarts.
			scancount = 0;
			doDiscovery();
		} else{
			showBluetoothEnableDialogBox();
		}		
	}
	
	/**
	 * This will be called when exit button in the device searching option list
	 * screen.
	 * 
	 * @param v
	 */
	public void onExitButtonClick(View v) {
		// Exit sets SettingScreenActivity.isDeviceListStarted and closes without touching the
		// saved device data.
		SettingScreenActivity.isDeviceListStarted = true;
		GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
		finish();
	}
	
	public void onShowAppCloseDialog() {
		AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(this);

		closeConfirmBuilder.setMessage("Do you really want to close the application?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The reference is kept so the other prompts can check isShowing and skip themselves while
		// it is up.
		appCloseConfirmDialog = closeConfirmBuilder.create();
		appCloseConfirmDialog.show();
	}
	
}
