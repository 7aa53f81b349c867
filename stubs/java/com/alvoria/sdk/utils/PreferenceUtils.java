// Replaces the maker's SDK library (com.alvoria.sdk): the game's default shared preferences.
package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {
	private static Context sContext;

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		sContext = app != null ? app : context;
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(sContext);
	}

	public static SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}
}
