/*
 * Wraps the iFlytek speech recognizer for Mandarin dictation. init stores the activity and
 * listener, creates a recognizer with fixed parameters and a prompt dialog, and must run before
 * start. start either shows the dialog or listens directly, depending on isShowDialog. Both
 * listener paths pass each JSON result through printResult, which adds its text to the shared
 * mIatResults map and returns all text heard so far. All state is static, so one session exists
 * per process, and onDestroy releases the recognizer.
 */
package com.aldavan.xunfei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;


public class XFVoiceUtil {

    private static String TAG = XFVoiceUtil.class.getSimpleName();
    private static String APPID = "YOUR_APPID";
    private static boolean isShowDialog = true;
    /**
     * Keyed by each result's sn field. The linked map keeps arrival order, so joining its values
     * rebuilds the sentence, and a repeated sn replaces its text in place.
     */
    private static HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private static Activity activity;
    private static SpeechRecognizer mIat;
    private static RecognizerDialog mIatDialog;
    private static String mEngineType = "cloud";
    private static XFResultListener resultListener;

    /**
     * Reports a nonzero init code as a toast; shared by the recognizer and the dialog.
     */
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * On the dialog path, the accumulated text goes out on every result, not only the last, so the
     * listener sees the text grow.
     */
    private static RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String result = printResult(results);
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }
    };

    private static RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            showTip("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String result = printResult(results);
            // Each partial result is still stored by printResult, but the listener hears only the
            // final, complete text.
            if (isLast) {
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            showTip("当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    public static void init(Activity activity, XFResultListener resultListener) {
        XFVoiceUtil.activity = activity;
        XFVoiceUtil.resultListener = resultListener;
        SpeechUtility.createUtility(activity, "appid=" + APPID);

        // Releases a recognizer left by an earlier init before replacing it.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
        setParam();

        mIatDialog = new RecognizerDialog(activity, mInitListener);
    }

    public static void start() {
        // Clears text from the previous session so it doesn't carry over; init must have run
        // first, or the recognizer and dialog are null.
        mIatResults.clear();
        if (isShowDialog) {
            mIatDialog.setListener(mRecognizerDialogListener);
            mIatDialog.show();
        } else {
            int ret = mIat.startListening(mRecognizerListener);
            if (ret != 0) {
                showTip("听写失败,错误码：" + ret);
            } else {
                showTip("请开始说话…");
            }
        }
    }


    private static void setParam() {

        // Null clears parameters set earlier, so the values below form the full set.
        mIat.setParameter("params", null);

        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");

        mIat.setParameter("language", "zh_cn");

        // Silence limits in milliseconds: 4 s with no speech at the start, or 1 s after speech,
        // ends listening.
        mIat.setParameter("vad_bos", "4000");
        mIat.setParameter("vad_eos", "1000");

        mIat.setParameter("asr_ptt", "0");

        mIat.setParameter("audio_format", "wav");
        // The recording is also saved as a WAV file under msc on external storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        mIat.setParameter("asr_dwa", "0");
    }

    private static String printResult(RecognizerResult results) {
        String text = XFJsonParser.parseIatResult(results.getResultString());

        // If the string isn't valid JSON, sn stays null and the text is stored under a null key,
        // which the linked map accepts.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * Tips raised before init, while activity is null, are dropped.
     */
    private static void showTip(String str) {
        if (activity != null) {
            Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
        }
    }

    public static void onDestroy() {
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
