/*
 * Shows short toasts through the application context, so no activity is needed; makeTextAndShow is
 * the same as showToast(String). Calls must come from the main thread, and UIUtils.showToastSafe
 * posts there first.
 */
package com.aldavan.util;

import android.widget.Toast;

import com.aldavan.appApplication.AppApplication;

/**
 * 提示框，使用应用的 Context，在主线程调用
 */
public class ToastUtil {

	public static void showToast(String text) {
		Toast.makeText(AppApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(AppApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void makeTextAndShow(String text) {
		showToast(text);
	}
}
