/*
 * Serializable base holding the fields shared by the response beans that extend it, such as code
 * and message.
 */
package com.wellanex.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	private static final long serialVersionUID = 7192024876051492196L;
	public String code;
	public String message;
	public String reSponseTime;
	public String accountStr;
	public String responseReq;
}
