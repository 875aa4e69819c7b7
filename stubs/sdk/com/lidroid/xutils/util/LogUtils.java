// Stand-in for xUtils 2's LogUtils: writes to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	public static void i(String msg) {
		Log.i(TAG, msg == null ? "null" : msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg == null ? "null" : msg, tr);
	}
}
