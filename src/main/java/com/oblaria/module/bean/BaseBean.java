/*
 * Serializable envelope of common response fields that the response classes here extend before
 * adding their own payload.
 */
package com.oblaria.module.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

	private static final long serialVersionUID = 7192024876051492196L;
	
	public String accountStr;
	public String code;
	public String message;
	public String reSponseTime;
	public String responseReq;


}
