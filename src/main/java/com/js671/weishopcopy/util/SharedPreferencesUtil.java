/*
 * Static get and put helpers for strings and booleans, all in one private preferences file named
 * AppConfig.SP_NAME that is looked up again on every call.
 */
package com.js671.weishopcopy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.js671.weishopcopy.AppConfig;

public class SharedPreferencesUtil {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(AppConfig.SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes synchronously before returning, so the value is stored once the call
		// ends; its boolean result is ignored.
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
