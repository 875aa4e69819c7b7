// Stand-in for xUtils 2's image loader: the app only creates it (BitmapHelp) and never loads
// anything through it, so it is empty.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
