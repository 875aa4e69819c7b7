// Stand-in for iFlytek MSC's SpeechError: a recognizer error with a readable description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	/** The person closed the input without giving any text. */
	public static final int CODE_CANCELLED = 1;
	/** There is no text to hand on (nothing typed). */
	public static final int CODE_NO_INPUT = 2;
	/** There is no microphone recognizer here. */
	public static final int CODE_NO_MICROPHONE = 3;

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "（错误码:" + errorCode + "）" : description;
	}
}
