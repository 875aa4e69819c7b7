// Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	/** code is the HTTP status of a reply outside 2xx. */
	public HttpException(int code, String message) {
		super(message);
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
