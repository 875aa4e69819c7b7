/*
 * Lazily creates one shared BitmapUtils from the first context passed in, then returns that same
 * object on every later call.
 */
package com.aldavan.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils;
	
	private BitmapHelp() {
	}

	public static BitmapUtils getBitmapUtils(Context cxt) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(cxt);
		}
		return bitmapUtils;
	}
}
