// Stand-in for iFlytek MSC's RecognizerListener: the callbacks of a recognizer without a dialog.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume, byte[] data);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
