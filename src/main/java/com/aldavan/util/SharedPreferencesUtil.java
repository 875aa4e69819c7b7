/*
 * Wraps one private preferences file named "config", fetched from the application context on every
 * call, with typed read and write helpers. Writes use commit, which stores synchronously and
 * blocks the caller until done. Reads return the given default for a missing key, and reading a
 * key saved as another type throws ClassCastException.
 */
package com.aldavan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldavan.appApplication.AppApplication;

/**
 * 应用的偏好设置，全部存在同一个文件中
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "config";

	private static SharedPreferences getPreferences() {
		return AppApplication.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public static String readString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean readBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void saveBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int readInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void saveInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}
}
