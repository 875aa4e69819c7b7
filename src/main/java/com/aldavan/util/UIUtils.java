/*
 * Lets any thread show a toast and any code start a screen: showToastSafe runs ToastUtil directly
 * on the main thread and otherwise posts it there, and startActivity prefers the foreground
 * MyBaseActivity.
 */
package com.aldavan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.aldavan.appApplication.AppApplication;
import com.aldavan.framework.MyBaseActivity;

/**
 * 界面工具：可在任意线程调用的提示，以及不需要 Context 的界面跳转
 */
public class UIUtils {

	/** 在主线程显示提示 */
	public static void showToastSafe(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ToastUtil.showToast(text);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(text);
				}
			});
		}
	}

	/** 从当前前台界面启动；没有前台界面时从应用 Context 以新任务启动 */
	public static void startActivity(Intent intent) {
		MyBaseActivity activity = MyBaseActivity.getForegroundActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			Context context = AppApplication.getContext();
			// Starting from an application context needs FLAG_ACTIVITY_NEW_TASK; the flag is added
			// to the caller's own intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
