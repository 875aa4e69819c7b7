/*
 * Same four string fields as BindAccountMessage, but exposed as public fields without accessors.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

public class ReplyDetailMessage extends ReturnMessage{
	private static final long serialVersionUID = 1L;
	public String bname;  //绑定姓名
	public String bcard;  //绑定账号	
	public String avaBalance; //可用余额
	public String time;  //注册时间

}
