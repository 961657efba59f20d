/*
 * Wraps a private SharedPreferences file that stores string values. Reads fall back to a default
 * when a key is missing, and each save commits before it returns.
 */
package com.soltevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

	private static final String APP_SHARED_PREFS = "com.soltevan.utils";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS,
				Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public String getPreferences(String Data) {
		// A missing key reads as the empty string.
		return appSharedPrefs.getString(Data, "");
	}

	public String getPreferences(String Data, String value) {
		return appSharedPrefs.getString(Data, value);
	}

	public void savePreferences(String Data, String Value) {
		prefsEditor.putString(Data, Value);
		// commit writes synchronously; the one editor made in the constructor is reused for every
		// save.
		prefsEditor.commit();
	}

	public boolean checkData(String DataType) {
		if (appSharedPrefs.contains(DataType))
			return true;
		else
			return false;
	}

}
