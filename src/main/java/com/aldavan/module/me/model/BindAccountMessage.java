/*
 * Response model that adds four string fields to ReturnMessage, read and written only through
 * plain getters and setters. The balance and time stay as raw strings, so callers must parse them
 * before doing arithmetic or comparing dates.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 绑定联机账号的实体
 * 			
 */
public class BindAccountMessage extends ReturnMessage{
	private static final long serialVersionUID = 1L;
	private String bname;  //绑定姓名
	private String bcard;  //绑定账号	
	private String avaBalance; //可用余额
	private String time;  //注册时间
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getBcard() {
		return bcard;
	}
	public void setBcard(String bcard) {
		this.bcard = bcard;
	}
	public String getAvaBalance() {
		return avaBalance;
	}
	public void setAvaBalance(String avaBalance) {
		this.avaBalance = avaBalance;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	

}
