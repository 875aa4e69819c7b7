// Stand-in for iFlytek MSC's SpeechUtility: there is no cloud engine to register the appid with,
// so creating it does nothing more.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
