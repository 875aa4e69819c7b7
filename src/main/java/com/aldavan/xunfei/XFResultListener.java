/*
 * Callback that receives the recognized text from XFVoiceUtil as one string.
 */
package com.aldavan.xunfei;


public interface XFResultListener {
    void onResult(String result);
}
