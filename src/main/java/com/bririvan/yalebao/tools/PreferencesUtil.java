/*
 * Wraps one private SharedPreferences file named "yalebao" for string settings. getValue returns
 * defValue for an absent key, and setValue writes asynchronously through apply.
 */
package com.bririvan.yalebao.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferencesUtil {
	private final SharedPreferences preferences;

	public PreferencesUtil(Context context) {
		preferences = context.getSharedPreferences("yalebao", Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}
}
