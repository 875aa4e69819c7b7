// Stand-in for iFlytek MSC's SpeechRecognizer (microphone + cloud dictation, which can't be had
// here): it keeps its parameters, and listening without the dialog reports an error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private final Map<String, String> parameters = new HashMap<String, String>();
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

	/** "params" with a null value clears every parameter. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			parameters.clear();
		} else if (value == null) {
			parameters.remove(key);
		} else {
			parameters.put(key, value);
		}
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
		parameters.clear();
		return true;
	}
}
