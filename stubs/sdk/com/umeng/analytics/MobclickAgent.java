// Stand-in for Umeng analytics' MobclickAgent: no analytics service here. Events are dropped and
// there are no online parameters (getConfigParams gives "").
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map,
			int value) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
