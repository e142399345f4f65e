package com.brivitra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over the app's private SharedPreferences file "EPIC_PREFS". Values are committed
 * at once, because callers read them back right after storing.
 */
public class EPICPreferences {

	private static final String PREFS_NAME = "EPIC_PREFS";

	/** Returned for a missing or empty string, so callers can compare with == "". */
	private static final String EMPTY = "";

	private final SharedPreferences preferences;

	public EPICPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored string, or the literal "" when the key is missing, empty or not a
	 * string. Never null.
	 */
	public String getString(String key) {
		try {
			String value = preferences.getString(key, EMPTY);
			if (value == null || value.isEmpty()) {
				return EMPTY;
			}
			return value;
		} catch (ClassCastException e) {
			return EMPTY;
		}
	}

	/**
	 * Returns the stored flag; false when the key is missing or not a boolean.
	 */
	public boolean getBoolean(String key) {
		try {
			return preferences.getBoolean(key, false);
		} catch (ClassCastException e) {
			return false;
		}
	}

	public void storeData(String key, String value) {
		// commit() writes synchronously on the calling thread. That is what lets a read right
		// after this see the value.
		preferences.edit().putString(key, value).commit();
	}

	public void storeData(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * Removing a missing key changes nothing.
	 */
	public void removeKey(String key) {
		preferences.edit().remove(key).commit();
	}
}
