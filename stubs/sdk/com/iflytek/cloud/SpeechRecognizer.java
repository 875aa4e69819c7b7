// Stand-in for iFlytek MSC's SpeechRecognizer (microphone + cloud dictation, which can't be had
// here): parameters are accepted and ignored, and listening without the dialog reports an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** No engine reads parameters here. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** Starts a session that ends at once with an error: there is no microphone recognizer. */
	public int startListening(final RecognizerListener listener) {
		listening = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!listening) {
					return;
				}
				listening = false;
				if (listener != null) {
					listener.onError(new SpeechError(SpeechError.CODE_NO_MICROPHONE,
							"此处没有麦克风语音识别，请用键盘输入"));
				}
			}
		});
		return 0;
	}

	public void cancel() {
		listening = false;
	}

	public boolean destroy() {
		listening = false;
		return true;
	}
}
