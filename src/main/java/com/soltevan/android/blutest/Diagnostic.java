/*
 * Shows a diagnostic reading and a calibration certificate for a connected probe, on a screen
 * hosted inside a BluTest parent activity. On resume, if Bluetooth is on, a device address is
 * saved and BluTest reports a connection, it asks the parent to send the diagnostic command.
 * handler_Message_Dignostics_Reading parses the reply bytes and passes the result to
 * updateDataToUI, which shows it and keeps it in mDiagnosticData. The certificate path works the
 * same way: onSwitchViewCertificateView sends the certificate command and flips to page 1, and
 * handler_Message_Certificate_Reading parses the reply for updateCertificateToUI, which reads
 * mDiagnosticData for its dates. String flags in AppPreferences gate repeated requests and the
 * firmware dialog, while setDataToRestore and reloadSavedData return and reapply a snapshot of the
 * shown data and flipper pages.
 */
package com.soltevan.android.blutest;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.soltevan.android.datamodels.CertificateCalibrationResultResModel;
import com.soltevan.android.datamodels.DiagnosticsResponseData;
import com.soltevan.android.datamodels.GetCertificateResponseData;
import com.soltevan.android.datamodels.RestoreData;
import com.soltevan.android.parser.HHDCommandResponseParser;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Must run as a child of a BluTest activity. initUI, onBackPressed and
 * handler_Message_Bluetooth_Found cast getParent() to BluTest, and every device command goes out
 * through that parent's onWriteMessage.
 */
public class Diagnostic extends Activity{
	
	/**
	 * Read in onPause, onResume and onSwitchViewCertificateView to check whether discovery is
	 * running and whether Bluetooth is enabled.
	 */
	BluetoothAdapter mBluetoothAdapter;
	TextView tvDate,tvA,tvB,tvD1,tvD2,tvRelativeHumidityValue,tvDeviceIdentification,tvAliasName,tvConfigurationStatus;
	ViewFlipper diagnosticFlipper,certificateFlipper;
	ImageView imvConfigurationStatus;
	LinearLayout viewConfigurationStatus,viewCertificateScreen;
	TableLayout viewBackwordCompartibility;
	/**
	 * Last parsed diagnostic reading; it stays null until a reading arrives, and a restore without
	 * one sets it back to null. updateCertificateToUI builds both certificate dates from it, and
	 * setDataToRestore saves it.
	 */
	DiagnosticsResponseData mDiagnosticData=null;
	/**
	 * Table row hidden for temperature-only probes (GlobalValues.ISONLYTEMP) and shown otherwise;
	 * its visibility is set both on resume and on each reading.
	 */
	TableRow onlyhumidityhideview;
	BluTest tabActivity=null;
	/**
	 * Kept so that a later call to onShowFirmwareDialog or setDataToRestore can dismiss a dialog
	 * that is still showing.
	 */
	AlertDialog firmwareDialog=null;
	/**
	 * Holds string flags compared with "true" and "false". ISDIGNOSTICLOAD gates the request on
	 * resume and ISFIRMWAREDIALOGSHOWN gates the firmware dialog. The saved device addresses feed
	 * the connection check and the certificate serial number.
	 */
	AppPreferences bapiPreferences;
	
	
	/*---------certificate-------*/
	
	//Certificate Screen
	TextView tv_certificate_screen_serial_number,tv_certificate_screen_certificate_number,tv_certificate_screen_calibration_date,tv_certificate_screen_calibration_due_date,tv_certificate_screen_calibratedby;
	
	
	/**
	 * Four rows each of test name, unit, reference, uncertainty, as-found and as-left values with
	 * their differences. updateCertificateToUI fills them in row order from getCalibrationRow1 to
	 * getCalibrationRow4.
	 */
	TextView tv_certificate_screen_result_row1_test,tv_certificate_screen_result_row2_test,tv_certificate_screen_result_row3_test,tv_certificate_screen_result_row4_test;
	TextView tv_certificate_screen_result_row1_unit,tv_certificate_screen_result_row2_unit,tv_certificate_screen_result_row3_unit,tv_certificate_screen_result_row4_unit;
	TextView tv_certificate_screen_result_row1_reference,tv_certificate_screen_result_row2_reference,tv_certificate_screen_result_row3_reference,tv_certificate_screen_result_row4_reference;
	TextView tv_certificate_screen_result_row1_uncertainty,tv_certificate_screen_result_row2_uncertainty,tv_certificate_screen_result_row3_uncertainty,tv_certificate_screen_result_row4_uncertainty;
	TextView tv_certificate_screen_result_row1_asfound,tv_certificate_screen_result_row2_asfound,tv_certificate_screen_result_row3_asfound,tv_certificate_screen_result_row4_asfound;
	TextView tv_certificate_screen_result_row1_asfound_difference,tv_certificate_screen_result_row2_asfound_difference,tv_certificate_screen_result_row3_asfound_difference,tv_certificate_screen_result_row4_asfound_difference;

	TextView tv_certificate_screen_result_row1_asleft,tv_certificate_screen_result_row2_asleft,tv_certificate_screen_result_row3_asleft,tv_certificate_screen_result_row4_asleft;
	TextView tv_certificate_screen_result_row1_asleft_difference,tv_certificate_screen_result_row2_asleft_difference,tv_certificate_screen_result_row3_asleft_difference,tv_certificate_screen_result_row4_asleft_difference;
	
	/**
	 * Four rows of calibration standards (ID, description, uncertainty), filled from
	 * getStandardRow1 to getStandardRow4.
	 */
	TextView tv_certificate_screen_calibration_std_row_1_bapi_id,tv_certificate_screen_calibration_std_row_2_bapi_id,tv_certificate_screen_calibration_std_row_3_bapi_id,tv_certificate_screen_calibration_std_row_4_bapi_id;
	TextView tv_certificate_screen_calibration_std_row_1_desc,tv_certificate_screen_calibration_std_row_2_desc,tv_certificate_screen_calibration_std_row_3_desc,tv_certificate_screen_calibration_std_row_4_desc;	
	TextView tv_certificate_screen_calibration_std_row_1_uncertainty,tv_certificate_screen_calibration_std_row_2_uncertainty,tv_certificate_screen_calibration_std_row_3_uncertainty,tv_certificate_screen_calibration_std_row_4_uncertainty;	
	
	/**
	 * Starts as an empty object and is replaced by each parsed certificate. setDataToRestore saves
	 * it only while the certificate page is shown.
	 */
	GetCertificateResponseData certificateResponseData=new GetCertificateResponseData();
	
	/*---------certificate-------*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.diagnostic_screen);
	    // Preferences and the adapter are set here because onResume, which runs right after
	    // onCreate, uses both.
	    bapiPreferences=new AppPreferences(getApplicationContext());
	    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    initUI();
	}
	private void initUI() {
		
		// Cached because onResume and onSwitchViewCertificateView send their commands through this
		// parent.
		tabActivity=(BluTest)getParent();
		diagnosticFlipper=(ViewFlipper)findViewById(R.id.diagnosticFlipper);
		certificateFlipper=(ViewFlipper)findViewById(R.id.certificateViewFlipper);
		tvA=(TextView)findViewById(R.id.tv_diagnostic_screen_timeof_reading_humidity_result_a);
		tvB=(TextView)findViewById(R.id.tv_diagnostic_screen_timeof_reading_humidity_result_b);
		tvD1=(TextView)findViewById(R.id.tv_diagnostic_screen_timeof_reading_temp_calib_value_result_d1);
		tvD2=(TextView)findViewById(R.id.tv_diagnostic_screen_timeof_reading_temp_calib_value_result_d2);
		
		tvAliasName=(TextView)findViewById(R.id.tv_diagnostic_screen_alias_name_result);
		tvDate=(TextView)findViewById(R.id.tv_diagnostic_screen_timeof_reading_last_calib_result_date);
		tvRelativeHumidityValue=(TextView)findViewById(R.id.tv_diagnostic_screen_relative_humidity_result);
		tvDeviceIdentification=(TextView)findViewById(R.id.tv_diagnostic_screen_device_identification_number_result);
		viewConfigurationStatus=(LinearLayout)findViewById(R.id.view_diagnostic_screen_configuration_status);
		imvConfigurationStatus=(ImageView)findViewById(R.id.imv_diagnostic_screen_configuration_status);
		tvConfigurationStatus=(TextView)findViewById(R.id.tv_diagnostic_screen_configuration_status);
		// Only one of this table and the certificate link below is visible at a time;
		// updateDataToUI picks which one by the device certificate status.
		viewBackwordCompartibility=(TableLayout)findViewById(R.id.diagnostic_backward_navigation);
		viewCertificateScreen=(LinearLayout)findViewById(R.id.diagnostic_certificate_navigation);
		onlyhumidityhideview=(TableRow)findViewById(R.id.onlyhumidityhideview);
		
		
		/*---------certificate-------*/
		
		tv_certificate_screen_serial_number=(TextView)findViewById(R.id.tv_certificate_screen_serial_number);
		tv_certificate_screen_certificate_number=(TextView)findViewById(R.id.tv_certificate_screen_certificate_number);
		tv_certificate_screen_calibration_date=(TextView)findViewById(R.id.tv_certificate_screen_calibration_date);
		tv_certificate_screen_calibration_due_date=(TextView)findViewById(R.id.tv_certificate_screen_calibration_due_date);
		tv_certificate_screen_calibratedby=(TextView)findViewById(R.id.tv_certificate_screen_calibratedby);
		

		tv_certificate_screen_result_row1_test=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_test);
		tv_certificate_screen_result_row2_test=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_test);
		tv_certificate_screen_result_row3_test=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_test);
		tv_certificate_screen_result_row4_test=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_test);
		tv_certificate_screen_result_row1_unit=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_unit);
		tv_certificate_screen_result_row2_unit=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_unit);
		tv_certificate_screen_result_row3_unit=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_unit);
		tv_certificate_screen_result_row4_unit=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_unit);
		tv_certificate_screen_result_row1_reference=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_reference);
		tv_certificate_screen_result_row2_reference=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_reference);
		tv_certificate_screen_result_row3_reference=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_reference);
		tv_certificate_screen_result_row4_reference=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_reference);
		tv_certificate_screen_result_row1_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_uncertainty);
		tv_certificate_screen_result_row2_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_uncertainty);
		tv_certificate_screen_result_row3_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_uncertainty);
		tv_certificate_screen_result_row4_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_uncertainty);
		tv_certificate_screen_result_row1_asfound=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_asfound);
		tv_certificate_screen_result_row2_asfound=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_asfound);
		tv_certificate_screen_result_row3_asfound=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_asfound);
		tv_certificate_screen_result_row4_asfound=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_asfound);
		tv_certificate_screen_result_row1_asfound_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_asfound_difference);
		tv_certificate_screen_result_row2_asfound_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_asfound_difference);
		tv_certificate_screen_result_row3_asfound_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_asfound_difference);
		tv_certificate_screen_result_row4_asfound_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_asfound_difference);
		tv_certificate_screen_result_row1_asleft=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_asleft);
		tv_certificate_screen_result_row2_asleft=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_asleft);
		tv_certificate_screen_result_row3_asleft=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_asleft);
		tv_certificate_screen_result_row4_asleft=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_asleft);
		tv_certificate_screen_result_row1_asleft_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row1_asleft_difference);
		tv_certificate_screen_result_row2_asleft_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row2_asleft_difference);
		tv_certificate_screen_result_row3_asleft_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row3_asleft_difference);
		tv_certificate_screen_result_row4_asleft_difference=(TextView)findViewById(R.id.tv_certificate_screen_result_row4_asleft_difference);
		
		tv_certificate_screen_calibration_std_row_1_bapi_id=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_1_bapi_id);
		tv_certificate_screen_calibration_std_row_2_bapi_id=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_2_bapi_id);
		tv_certificate_screen_calibration_std_row_3_bapi_id=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_3_bapi_id);
		tv_certificate_screen_calibration_std_row_4_bapi_id=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_4_bapi_id);
		tv_certificate_screen_calibration_std_row_1_desc=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_1_desc);
		tv_certificate_screen_calibration_std_row_2_desc=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_2_desc);
		tv_certificate_screen_calibration_std_row_3_desc=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_3_desc);
		tv_certificate_screen_calibration_std_row_4_desc=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_4_desc);
		tv_certificate_screen_calibration_std_row_1_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_1_uncertainty);
		tv_certificate_screen_calibration_std_row_2_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_2_uncertainty);
		tv_certificate_screen_calibration_std_row_3_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_3_uncertainty);
		tv_certificate_screen_calibration_std_row_4_uncertainty=(TextView)findViewById(R.id.tv_certificate_screen_calibration_std_row_4_uncertainty);
		/*---------certificate-------*/
		
	}
	
	   /**
	    * Shows one parsed diagnostic reading and keeps it in mDiagnosticData, then applies the
	    * firmware check, the certificate-status choice and the configuration-status light. It
	    * calls getters on its argument without a null check, so callers must pass a reading;
	    * reloadSavedData checks for null first.
	    */
	   private void updateDataToUI(DiagnosticsResponseData mDiagnosticsResponseData) {
		  
		   if(GlobalValues.ISONLYTEMP){
			   onlyhumidityhideview.setVisibility(View.GONE);

		   }
		   else{
			   onlyhumidityhideview.setVisibility(View.VISIBLE);

		   }
		   // Stored before any view is touched, so the certificate screen and setDataToRestore see
		   // this reading.
		   mDiagnosticData =mDiagnosticsResponseData;
		   viewConfigurationStatus.setVisibility(View.VISIBLE);
		   tvA.setText(mDiagnosticsResponseData.getA());
		   tvAliasName.setText("Alias: "+mDiagnosticsResponseData.getAliasName());
			tvB.setText(mDiagnosticsResponseData.getB());
			tvD1.setText(mDiagnosticsResponseData.getD1());
			tvD2.setText(mDiagnosticsResponseData.getD2());
			// Date parts are shown as received, month first: month 5, day 10 and year 23 give
			// "5/10/23".
			tvDate.setText(mDiagnosticsResponseData.getMonth()+"/"+mDiagnosticsResponseData.getDay()+"/"+mDiagnosticsResponseData.getYear());
			tvRelativeHumidityValue.setText(mDiagnosticsResponseData.getFirmwareRevisionNumber()+"");
			// Below revision 2.1 the dialog shows once per request cycle. OK stores "true" in
			// ISFIRMWAREDIALOGSHOWN, and onResume and handler_Message_Bluetooth_Found reset it to
			// "false" before asking for a new reading. For example, revision 2.0 with the flag
			// "false" opens the dialog, while 2.1 or higher never does.
			if(mDiagnosticsResponseData.getFirmwareRevisionNumber()<2.1F){

				if(bapiPreferences.getPreferences("ISFIRMWAREDIALOGSHOWN", "false").equals("false")){
					onShowFirmwareDialog();
				}
				
			}
			
			tvDeviceIdentification.setText(bapiPreferences.getPreferences("SERIAL_IDENTIFICATION", ""));
			// Status 0 or 1 shows the backward-compatibility table and hides the certificate link;
			// any other status does the reverse. The rule is the same whether or not the probe is
			// temperature-only.
			if(!GlobalValues.ISONLYTEMP){
				if(mDiagnosticsResponseData.getDeviceCertificateStatus()==0 || mDiagnosticsResponseData.getDeviceCertificateStatus()==1){
					viewCertificateScreen.setVisibility(View.GONE);
					viewBackwordCompartibility.setVisibility(View.VISIBLE);
				}
				else{
					viewCertificateScreen.setVisibility(View.VISIBLE);
					viewBackwordCompartibility.setVisibility(View.GONE);
				}
			}
			else{
			if(mDiagnosticsResponseData.getDeviceCertificateStatus()==0 || mDiagnosticsResponseData.getDeviceCertificateStatus()==1){
				viewCertificateScreen.setVisibility(View.GONE);
				viewBackwordCompartibility.setVisibility(View.VISIBLE);
			}
			else{
				viewCertificateScreen.setVisibility(View.VISIBLE);
				viewBackwordCompartibility.setVisibility(View.GONE);
			}
			}
			
			// Status 0 or 80 shows the red light and the bad-status text; every other value shows
			// green and the good-status text.
			if(mDiagnosticsResponseData.getDeviceConfigurationStatus()==0 || mDiagnosticsResponseData.getDeviceConfigurationStatus()==80 ){
				
				imvConfigurationStatus.setImageDrawable(getResources().getDrawable(R.drawable.status_red));
				tvConfigurationStatus.setText(R.string.config_status_text_bad);

			}
			else{
				imvConfigurationStatus.setImageDrawable(getResources().getDrawable(R.drawable.status_green));
				tvConfigurationStatus.setText(R.string.config_status_text_good);

			}
			
	   }
	
	 /**
	  * Dismisses any dialog still showing before building a new one, so at most one firmware
	  * dialog is open. Only the OK button sets ISFIRMWAREDIALOGSHOWN to "true". A dialog closed
	  * any other way leaves the flag "false", so the next reading below revision 2.1 shows it
	  * again.
	  */
	 public void onShowFirmwareDialog() {
  		if (firmwareDialog != null && firmwareDialog.isShowing()) {
  			firmwareDialog.dismiss();
  		}
  		AlertDialog.Builder closeConfirmBuilder = new AlertDialog.Builder(Diagnostic.this);
  		closeConfirmBuilder.setMessage("Your probe firmware does not support this feature. Please contact Example Corp at 555-010-0100 for Certificate of Calibration Information.")
  		.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog, int id) {
  				dialog.dismiss();
  				bapiPreferences.savePreferences("ISFIRMWAREDIALOGSHOWN", "true");
  			}
  		});
  		
  		firmwareDialog = closeConfirmBuilder.create();
  		firmwareDialog.show();
  	}
	 
	/**
	 * Blanks every diagnostic field and hides the configuration status block after a failed
	 * connection check or a restore without a reading. It leaves mDiagnosticData as it is, and the
	 * alias field keeps its label prefix. The null check skips all of this when initUI has not
	 * looked the views up.
	 */
	private void updateErrorDataToUI() {
		
		if(viewConfigurationStatus!= null){
			viewConfigurationStatus.setVisibility(View.GONE);
		tvA.setText("");
		tvAliasName.setText("Alias: ");
		tvB.setText("");
		tvD1.setText("");
		tvD2.setText("");
		tvDate.setText("");
		tvRelativeHumidityValue.setText("");
		tvDeviceIdentification.setText("");
		}
	}
	   @Override
	   protected void onPause() {
	   	super.onPause();
	   	// Stops any discovery still running when this screen leaves the foreground.
	   	if(mBluetoothAdapter.isDiscovering()){
	   		mBluetoothAdapter.cancelDiscovery();
	   		
	   	}
	   	
	}	 
	   @Override
	   protected void onResume() {
	   	super.onResume();
		   bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");

	   	if(GlobalValues.ISONLYTEMP){
			   onlyhumidityhideview.setVisibility(View.GONE);

		   }
		   else{
			   onlyhumidityhideview.setVisibility(View.VISIBLE);

		   }
	   	
	   	// A reading is requested only while ISDIGNOSTICLOAD is "true", which is also the default
	   	// when unset. The request sets it to "false", so later resumes keep the shown data and do
	   	// not ask again. onSwitchViewCertificateView also sets it to "false".
	   	if(bapiPreferences.getPreferences("ISDIGNOSTICLOAD", "true").equals("true")){

	   		// Each gated resume starts back on the diagnostic page, even if the certificate page
	   		// was showing.
	   		diagnosticFlipper.setDisplayedChild(0);
	   	
	   	// Three checks must all pass before a command goes out: Bluetooth is enabled, a device
	   	// address is saved, and BluTest reports a live connection. Each failure shows its own
	   	// toast and blanks the fields.
	   	if(mBluetoothAdapter.isEnabled() && !bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals("")){
	    	
	    if(BluTest.isConnected){

	   	// Earlier certificate data held in GlobalValues is dropped before the new diagnostic
	   	// request.
	   	GlobalValues.CERTIFICATEDATA.clear();
	   	bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "false");

	   	// Reset so that a firmware below 2.1 in the coming reading can show the dialog again.
	   	bapiPreferences.savePreferences("ISFIRMWAREDIALOGSHOWN", "false");
	   	tabActivity.onWriteMessage(GlobalValues.commandDiagnostic, "Requesting diagnostic reading...");

	   }
	   else{
	   	Toast.makeText(getApplicationContext(), "Unable to connect. Please make sure HHD is turned on...", Toast.LENGTH_SHORT).show();
	   	updateErrorDataToUI();

	   }
	   }
	   else{
	    	
	    	Toast.makeText(getApplicationContext(), "Bluetooth is turned off or no device is connected...", Toast.LENGTH_SHORT).show();
	    	updateErrorDataToUI();

	    }
	   	}
	
   }	   

	   @Override
		public void onBackPressed() {
		   // Back from the certificate page (child 1) returns to the diagnostic page; from the
		   // diagnostic page, the press is passed on to the parent BluTest.
		   if(diagnosticFlipper.getDisplayedChild()==1){
			   
			   diagnosticFlipper.setDisplayedChild(0);
		   }
		   else{
			
			   BluTest tabActivity=(BluTest)getParent();
			   tabActivity.onBackPressed();
		   }
		   
		}
	/**
	 * Takes the raw reply from msg.obj, which must be a byte array, and parses it with
	 * HHDCommandResponseParser. The parsed reading goes to updateDataToUI.
	 */
	protected void handler_Message_Dignostics_Reading(Message msg) {
		
		byte[] readBuf = (byte[]) msg.obj;
		HHDCommandResponseParser mParser=new HHDCommandResponseParser();
		DiagnosticsResponseData  mDiagnosticsResponseData =new DiagnosticsResponseData();
		mDiagnosticsResponseData=mParser.parseDiagnosticsData(readBuf);
		updateDataToUI(mDiagnosticsResponseData);
	}


	protected void handler_Message_Remote_Device_Found() {
		
	}


	protected void handler_Message_Remote_Device_Lost() {
		
	}


	/**
	 * Shows the string stored under the "toast" key of the message's bundle.
	 */
	protected void handler_Message_Show_Toast(Message msg) {
		
		Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
	}


	protected void handler_Message_Bluetooth_Lost() {
		
	}


	/**
	 * Unlike onResume, this sends the diagnostic command without checking the connection or the
	 * ISDIGNOSTICLOAD flag, and it does not clear GlobalValues.CERTIFICATEDATA. It only resets the
	 * firmware dialog flag before sending.
	 */
	protected void handler_Message_Bluetooth_Found() {
		
		BluTest tabActivity=(BluTest)getParent();
		bapiPreferences.savePreferences("ISFIRMWAREDIALOGSHOWN", "false");
		tabActivity.onWriteMessage(GlobalValues.commandDiagnostic, "Requesting diagnostic reading...");

		
	}


	/*-----------Certificate------*/
    public void onSwitchViewCertificateView(View v) {
	    // Runs the same three checks as onResume. On success it sends the certificate command and
	    // shows the certificate page at its first sub-page, and
	    // handler_Message_Certificate_Reading later parses the reply. On failure the screen stays
	    // on, or returns to, the diagnostic page with its fields blanked.
	    if(mBluetoothAdapter.isEnabled() && !bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "").equals("")){
	    
	    if(BluTest.isConnected){
	    	
	    	// Set to "false" so that coming back to this screen does not trigger a fresh
	    	// diagnostic request in onResume.
	    	bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "false");
	    	tabActivity.onWriteMessage(GlobalValues.commandCertifcate, "Requesting certificate reading...");
	    	diagnosticFlipper.setDisplayedChild(1);
	    	certificateFlipper.setDisplayedChild(0);
	    }
	    else{
	    	Toast.makeText(getApplicationContext(), "Unable to connect. Please make sure HHD is turned on...", Toast.LENGTH_SHORT).show();
	    	diagnosticFlipper.setDisplayedChild(0);
	    	updateErrorDataToUI();
	    }
	    }
	    else{
	    	
	    	Toast.makeText(getApplicationContext(), "Bluetooth is turned off or no device is connected...", Toast.LENGTH_SHORT).show();
	    	diagnosticFlipper.setDisplayedChild(0);
	    	updateErrorDataToUI();
	    }
	   
   }
                    
   /**
    * Builds a snapshot for the parent to keep. The diagnostic page index and reading are always
    * saved; the certificate data and its sub-page are saved only while the certificate page (child
    * 1) is shown. A showing firmware dialog is dismissed without its OK button, so
    * ISFIRMWAREDIALOGSHOWN stays "false" and reloadSavedData shows the dialog again for old
    * firmware.
    */
   public RestoreData setDataToRestore(){
	   
	   RestoreData saveData=new RestoreData();
	   
	   saveData.setDiagnosticViewFlipperVisibleChild(diagnosticFlipper.getDisplayedChild());
	   saveData.setmDiagnosticsResponseData(mDiagnosticData);
	   if(diagnosticFlipper.getDisplayedChild()==1){
	   saveData.setCertificateResponseData(certificateResponseData);
	   saveData.setCertificateViewFlipperIndex(certificateFlipper.getDisplayedChild());
	   }

	   if(firmwareDialog!=null && firmwareDialog.isShowing()){
			firmwareDialog.dismiss();
		}	   
	  return saveData;
   }
   /**
    * Reapplies a RestoreData from setDataToRestore. The diagnostic reading is restored before the
    * certificate because updateCertificateToUI builds its dates from mDiagnosticData. In the
    * reverse order, the dates would come from the previous reading, or stay unset if there was
    * none.
    */
   public void reloadSavedData(RestoreData savedData){
	   
	   diagnosticFlipper.setDisplayedChild(savedData.getDiagnosticViewFlipperVisibleChild());
	   mDiagnosticData=savedData.getmDiagnosticsResponseData();
	   if(mDiagnosticData==null){
		   updateErrorDataToUI();
	   }
	   else{
		   // This reruns the firmware check as well, so the dialog can reappear on restore.
		   updateDataToUI( mDiagnosticData);
	   }
	   
	   // This matches the check in setDataToRestore, so certificate data is read back only when it
	   // was stored.
	   if(savedData.getDiagnosticViewFlipperVisibleChild()==1){
		   certificateResponseData =savedData.getCertificateResponseData();
		   certificateFlipper.setDisplayedChild(savedData.getCertificateViewFlipperIndex());
		   updateCertificateToUI(savedData.getCertificateResponseData());
		   
	   }

	   // Keeps the soft keyboard hidden when the restored window gains focus.
	   getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
   }


	public void handler_Message_Certificate_Reading(Message msg) {
		
		byte[] readBuf = (byte[]) msg.obj;
		HHDCommandResponseParser mResponseParser =new HHDCommandResponseParser();
		try {
			
			// If parsing throws, the previous certificate data and screen stay as they were, and
			// a toast says so. If the UI update throws, the new data is already stored.
			certificateResponseData	=	mResponseParser.NewparseCertificateData(readBuf);

			updateCertificateToUI(certificateResponseData);
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Unable to read certificate...", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Fills the certificate screen from one parsed certificate, mDiagnosticData and the saved
	 * device address, in this order: header, result rows, standard rows. The header and result
	 * rows each sit in their own try, so a failure there leaves those views with their earlier
	 * text and carries on. The standard rows are outside any try and need all four getStandardRow
	 * values to be non-null.
	 */
	private void updateCertificateToUI(GetCertificateResponseData getcertificateresponsedata) {
		
		// date2 keeps "NA" if the due-date calculation throws; date1 is assigned inside the same
		// try before it is read.
		String date1,date2="NA";
		
		try {
			// Serial number is the last four hex digits of the device address
			String temp=bapiPreferences.getPreferences(GlobalValues.KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS, "NA");
			if(!temp.equals("NA")){
				temp=temp.replace(":","");
				temp=temp.substring(temp.length() -4);
			}
			
			tv_certificate_screen_serial_number.setText("Serial #: "+temp);
			
			tv_certificate_screen_certificate_number.setText("Certificate #: "+getcertificateresponsedata.getCertificateNumber().toString());
			 
			// With no diagnostic reading this throws, and the calibrated-by, calibration-date and
			// due-date texts keep their earlier values. The serial and certificate numbers are
			// already set by then.
			date1=mDiagnosticData.getMonth()+"/"+mDiagnosticData.getDay()+"/"+mDiagnosticData.getYear();
			tv_certificate_screen_calibratedby.setText(getcertificateresponsedata.getCalibratedBy());
			
			// Due date is one year after calibration, minus one day
			try{
			Calendar cal = Calendar.getInstance();
			// The stored year counts from 2000, so adding 2001 lands on the following year, and
			// the month is made 0-based for Calendar. Example: month 5, day 10, year 23 sets 10
			// May 2024, minus one day gives 9 May, shown as "5/9/24". Month 3, day 1, year 23
			// gives 29 Feb 2024, shown as "2/29/24".
			cal.set(mDiagnosticData.getYear()+2001, mDiagnosticData.getMonth()-1, mDiagnosticData.getDay());
			cal.add(Calendar.DATE, -1);
			// Calendar months are 0-based, hence the +1, and subtracting 2000 prints the year back
			// in two digits.
			date2 =(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.YEAR)-2000);;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			tv_certificate_screen_calibration_date.setText("Calibration Date: "+date1);
			tv_certificate_screen_calibration_due_date.setText("Calibration Due Date: "+date2);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The four calibration rows go into the list in order, so rows 1 to 4 map to indices 0 to
		// 3 below.
		ArrayList<CertificateCalibrationResultResModel> arr_certificateResponseData=new ArrayList<CertificateCalibrationResultResModel>();
		arr_certificateResponseData.add(getcertificateresponsedata.getCalibrationRow1());
		
		arr_certificateResponseData.add(getcertificateresponsedata.getCalibrationRow2());

		arr_certificateResponseData.add(getcertificateresponsedata.getCalibrationRow3());

		arr_certificateResponseData.add(getcertificateresponsedata.getCalibrationRow4());
		
		
		if(arr_certificateResponseData.size()>0){
			
			// The layout tag on the serial-number view picks the format: tag 1 shows bare values,
			// and any other number puts a label such as "Test:   " before each value. The tag must
			// hold an integer string, since this parse sits outside the try.
			int tag=Integer.parseInt(tv_certificate_screen_serial_number.getTag().toString());
			
		try {
			
			tv_certificate_screen_result_row1_test.setText(tag==1?arr_certificateResponseData.get(0).getTestName():"Test:   "+arr_certificateResponseData.get(0).getTestName());
			tv_certificate_screen_result_row2_test.setText(tag==1?arr_certificateResponseData.get(1).getTestName():"Test:   "+arr_certificateResponseData.get(1).getTestName());
			tv_certificate_screen_result_row3_test.setText(tag==1?arr_certificateResponseData.get(2).getTestName():"Test:   "+arr_certificateResponseData.get(2).getTestName());
			tv_certificate_screen_result_row4_test.setText(tag==1?arr_certificateResponseData.get(3).getTestName():"Test:   "+arr_certificateResponseData.get(3).getTestName());
			tv_certificate_screen_result_row1_unit.setText(tag==1?arr_certificateResponseData.get(0).getUnit():"Units:   "+arr_certificateResponseData.get(0).getUnit());
			tv_certificate_screen_result_row2_unit.setText(tag==1?arr_certificateResponseData.get(1).getUnit():"Units:   "+arr_certificateResponseData.get(1).getUnit());
			tv_certificate_screen_result_row3_unit.setText(tag==1?arr_certificateResponseData.get(2).getUnit():"Units:   "+arr_certificateResponseData.get(2).getUnit());
			tv_certificate_screen_result_row4_unit.setText(tag==1?arr_certificateResponseData.get(3).getUnit():"Units:   "+arr_certificateResponseData.get(3).getUnit());
			tv_certificate_screen_result_row1_reference.setText(tag==1?arr_certificateResponseData.get(0).getReference()+"":"Reference:   "+arr_certificateResponseData.get(0).getReference());
			tv_certificate_screen_result_row2_reference.setText(tag==1?arr_certificateResponseData.get(1).getReference()+"":"Reference:   "+arr_certificateResponseData.get(1).getReference());
			tv_certificate_screen_result_row3_reference.setText(tag==1?arr_certificateResponseData.get(2).getReference()+"":"Reference:   "+arr_certificateResponseData.get(2).getReference());
			tv_certificate_screen_result_row4_reference.setText(tag==1?arr_certificateResponseData.get(3).getReference()+"":"Reference:   "+arr_certificateResponseData.get(3).getReference());
			tv_certificate_screen_result_row1_uncertainty.setText(tag==1?"\ufffd"+arr_certificateResponseData.get(0).getUncertainty():"Uncertainty:   "+"\ufffd"+arr_certificateResponseData.get(0).getUncertainty());
			tv_certificate_screen_result_row2_uncertainty.setText(tag==1?"\ufffd"+arr_certificateResponseData.get(1).getUncertainty():"Uncertainty:   "+"\ufffd"+arr_certificateResponseData.get(1).getUncertainty());
			tv_certificate_screen_result_row3_uncertainty.setText(tag==1?"\ufffd"+arr_certificateResponseData.get(2).getUncertainty():"Uncertainty:   "+"\ufffd"+arr_certificateResponseData.get(2).getUncertainty());
			tv_certificate_screen_result_row4_uncertainty.setText(tag==1?"\ufffd"+arr_certificateResponseData.get(3).getUncertainty():"Uncertainty:   "+"\ufffd"+arr_certificateResponseData.get(3).getUncertainty());
			tv_certificate_screen_result_row1_asfound.setText(tag==1?arr_certificateResponseData.get(0).getAsFound()+"":"As Found:   "+arr_certificateResponseData.get(0).getAsFound());
			tv_certificate_screen_result_row2_asfound.setText(tag==1?arr_certificateResponseData.get(1).getAsFound()+"":"As Found:   "+arr_certificateResponseData.get(1).getAsFound());
			tv_certificate_screen_result_row3_asfound.setText(tag==1?arr_certificateResponseData.get(2).getAsFound()+"":"As Found:   "+arr_certificateResponseData.get(2).getAsFound());
			tv_certificate_screen_result_row4_asfound.setText(tag==1?arr_certificateResponseData.get(3).getAsFound()+"":"As Found:   "+arr_certificateResponseData.get(3).getAsFound());
			tv_certificate_screen_result_row1_asfound_difference.setText(tag==1?arr_certificateResponseData.get(0).getDiffAsFound()+"":"Difference:   "+arr_certificateResponseData.get(0).getDiffAsFound());
			tv_certificate_screen_result_row2_asfound_difference.setText(tag==1?arr_certificateResponseData.get(1).getDiffAsFound()+"":"Difference:   "+arr_certificateResponseData.get(1).getDiffAsFound());
			tv_certificate_screen_result_row3_asfound_difference.setText(tag==1?arr_certificateResponseData.get(2).getDiffAsFound()+"":"Difference:   "+arr_certificateResponseData.get(2).getDiffAsFound());
			tv_certificate_screen_result_row4_asfound_difference.setText(tag==1?arr_certificateResponseData.get(3).getDiffAsFound()+"":"Difference:   "+arr_certificateResponseData.get(3).getDiffAsFound());
			tv_certificate_screen_result_row1_asleft.setText(tag==1?arr_certificateResponseData.get(0).getAsLeft()+"":"    As Left:   "+arr_certificateResponseData.get(0).getAsLeft());
			tv_certificate_screen_result_row2_asleft.setText(tag==1?arr_certificateResponseData.get(1).getAsLeft()+"":"    As Left:   "+arr_certificateResponseData.get(1).getAsLeft());
			tv_certificate_screen_result_row3_asleft.setText(tag==1?arr_certificateResponseData.get(2).getAsLeft()+"":"    As Left:   "+arr_certificateResponseData.get(2).getAsLeft());
			tv_certificate_screen_result_row4_asleft.setText(tag==1?arr_certificateResponseData.get(3).getAsLeft()+"":"    As Left:   "+arr_certificateResponseData.get(3).getAsLeft());
			tv_certificate_screen_result_row1_asleft_difference.setText(tag==1?arr_certificateResponseData.get(0).getDiffAsLeft()+"":"Difference:   "+arr_certificateResponseData.get(0).getDiffAsLeft());
			tv_certificate_screen_result_row2_asleft_difference.setText(tag==1?arr_certificateResponseData.get(1).getDiffAsLeft()+"":"Difference:   "+arr_certificateResponseData.get(1).getDiffAsLeft());
			tv_certificate_screen_result_row3_asleft_difference.setText(tag==1?arr_certificateResponseData.get(2).getDiffAsLeft()+"":"Difference:   "+arr_certificateResponseData.get(2).getDiffAsLeft());
			tv_certificate_screen_result_row4_asleft_difference.setText(tag==1?arr_certificateResponseData.get(3).getDiffAsLeft()+"":"Difference:   "+arr_certificateResponseData.get(3).getDiffAsLeft());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
            
		}
		else{
			
			Toast.makeText(getApplicationContext(), "No certificate information to show. Please try again...", Toast.LENGTH_SHORT).show();
		}
		
		
		// These setText calls run even when the result rows failed. From
		// handler_Message_Certificate_Reading, a throw here is caught there and shows its toast,
		// but reloadSavedData has no such catch.
		tv_certificate_screen_calibration_std_row_1_bapi_id.setText(getcertificateresponsedata.getStandardRow1().getBapiID());
		tv_certificate_screen_calibration_std_row_2_bapi_id.setText(getcertificateresponsedata.getStandardRow2().getBapiID());
		tv_certificate_screen_calibration_std_row_3_bapi_id.setText(getcertificateresponsedata.getStandardRow3().getBapiID());
		tv_certificate_screen_calibration_std_row_4_bapi_id.setText(getcertificateresponsedata.getStandardRow4().getBapiID());
		
		
		tv_certificate_screen_calibration_std_row_1_desc.setText(getcertificateresponsedata.getStandardRow1().getDescription());
		tv_certificate_screen_calibration_std_row_2_desc.setText(getcertificateresponsedata.getStandardRow2().getDescription());
		tv_certificate_screen_calibration_std_row_3_desc.setText(getcertificateresponsedata.getStandardRow3().getDescription());
		tv_certificate_screen_calibration_std_row_4_desc.setText(getcertificateresponsedata.getStandardRow4().getDescription());
		
		tv_certificate_screen_calibration_std_row_1_uncertainty.setText(getcertificateresponsedata.getStandardRow1().getUncertainty());
		tv_certificate_screen_calibration_std_row_2_uncertainty.setText(getcertificateresponsedata.getStandardRow2().getUncertainty());
		tv_certificate_screen_calibration_std_row_3_uncertainty.setText(getcertificateresponsedata.getStandardRow3().getUncertainty());
		tv_certificate_screen_calibration_std_row_4_uncertainty.setText(getcertificateresponsedata.getStandardRow4().getUncertainty());
		
	}

	/**
	 * Moves forward from the calibration-standard sub-page, from child n to n+2 or n+1. As with
	 * ViewAnimator.setDisplayedChild, an index past the last child wraps to 0.
	 */
	public void onCertView_CalibStandard_Next(View v){
  	   
 		// Temperature-only probes skip the humidity page
 		if(GlobalValues.ISONLYTEMP){
 			certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()+2);	
  	   }
 		else{
 			certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()+1);
 			
 		}
 		
  	}
  	/**
  	 * Steps back one sub-page; from child 0 this wraps to the last child.
  	 */
  	public void onCertView_CalibHumidity_Previous(View v){
  		
 		certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()-1);	
  	}
 	
 	/**
 	 * Steps forward one sub-page from the humidity page.
 	 */
 	public void onCertView_CalibHumidity_Next(View v){
  	   
 		certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()+1);
  	}
 	/**
 	 * Mirrors onCertView_CalibStandard_Next. Temperature-only probes go back two sub-pages, so the
 	 * humidity page is also skipped on the way back (for example, child 2 to child 0); all other
 	 * probes go back one.
 	 */
 	public void onCertView_CalibTemp_Previous(View v){
   	   
 		if(GlobalValues.ISONLYTEMP){
 				certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()-2);	
   	   }
 		else{
 			certificateFlipper.setDisplayedChild(certificateFlipper.getDisplayedChild()-1);
 			
 		}
   }
    /*----------------Certificate Ends-------------------------*/	
}
