/*
 * Shows a full-screen splash image chosen by screen orientation, clears the saved connected-device
 * address and starts a background thread that waits in 100 ms steps. When the wait ends, the
 * thread clears application data, opens the device list and finishes the splash. Back and
 * onDestroy interrupt the thread, so an interrupt during the wait ends it before the device list
 * is opened.
 */
package com.soltevan.android.blutest;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

public class SplashScreen extends Activity {
	protected boolean active = true;
	/**
	 * Wait in milliseconds; the thread sleeps 100 ms per loop, so 5000 gives 50 sleeps.
	 */
	protected int splashTime = 5000;
	RelativeLayout splashimg;
	Thread splashTread;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        	//get rid of the title bar
        	requestWindowFeature(Window.FEATURE_NO_TITLE);

        	//get rid of status bar
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);

        	//put the screen contents here
	        setContentView(R.layout.splash_screen);
	        
	        splashimg = (RelativeLayout) findViewById(R.id.splashimg);
	
	        Configuration config = getResources().getConfiguration();
	        // Picks the portrait or landscape background for the orientation at creation.
	        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	splashimg.setBackgroundResource(R.drawable.splash_p);
	        } else {
	        	splashimg.setBackgroundResource(R.drawable.splash_l);
	        }
	
	        AppPreferences bapiPreferences = new AppPreferences(getApplicationContext());
	        // Clears the stored connected-device address, so the app starts with no device saved
	        // as connected.
	        bapiPreferences.savePreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS, "");
	
	        GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
    	// Splash screen timer
        splashTread = new Thread() 
        {
            @Override
            public void run() 
            {            	
                // The finally block calls finish on both the normal and the interrupted path, so
                // the splash closes whenever the thread ends.
                try 
                {
                    int waited = 0;
                    while(waited < splashTime) 
                    {
                        sleep(100);
                        waited+=100;
                    }
                    GlobalValues gv = new GlobalValues();
                    gv.clearApplicationData();
                    // Opens the device list without a transition animation.
                    Intent intent = new Intent(SplashScreen.this, DeviceList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    GlobalValues.FLAG_IS_PARENT_SETTINGSCREEN = false;
                    startActivity(intent);
                    finish();
                } 
                catch(InterruptedException e) 
                {     
                    // interrupted by the back button; the activity is finished below
                    return;
                }
                finally { finish(); }
            }
        };   
        splashTread.start();
    }
	
	
    @Override
	protected void onDestroy() {
		// a splash that goes away without Back, as when it is recreated, ends its timer too
		splashTread.interrupt();
		super.onDestroy();
	}

    /**
     * Interrupting wakes the sleeping thread, which then returns without opening the device list.
     */
    @Override
	public void onBackPressed() {
    	super.onBackPressed();
    	splashTread.interrupt();
    	finish();
	}
    
	/**
	 * When a configuration change is delivered here rather than recreating the activity, the
	 * background is re-picked for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 Configuration config = getResources().getConfiguration();
	        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	splashimg.setBackgroundResource(R.drawable.splash_p);
	        } else {
	        	splashimg.setBackgroundResource(R.drawable.splash_l);
	        }
	}
}
