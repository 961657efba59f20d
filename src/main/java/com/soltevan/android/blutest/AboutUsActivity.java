/*
 * Shows the about-us screen, sets the settings and diagnostic load flags to "true" in app
 * preferences each time it comes to the front, and closes itself when the home button is tapped.
 */
package com.soltevan.android.blutest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.soltevan.android.utils.AppPreferences;

public class AboutUsActivity extends Activity {
	AppPreferences bapiPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_screen);
		bapiPreferences = new AppPreferences(this);
		
    }

	@Override
	protected void onResume() {
		super.onResume();
		bapiPreferences.savePreferences("ISSETTINGSLOAD", "true");
		bapiPreferences.savePreferences("ISDIGNOSTICLOAD", "true");
	}

    	
    public void onHomeButtonClick(View v){
 		finish();
 	}
}
