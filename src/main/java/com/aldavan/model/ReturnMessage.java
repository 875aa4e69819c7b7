/*
 * Serializable bean with the fields common to server replies; the reply models extend it, and
 * their parsers fill code and message before reading the body.
 */
package com.aldavan.model;

import java.io.Serializable;

/**
 * 网络请求返回的基础实体：code、message、token、reSponseTime
 */
public class ReturnMessage implements BaseType, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	private String token;
	private String reSponseTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getReSponseTime() {
		return reSponseTime;
	}

	public void setReSponseTime(String reSponseTime) {
		this.reSponseTime = reSponseTime;
	}
}
