/*
 * Adds no fields; the profile-settings response keeps only ReturnMessage data.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 个人资料设置的实体
 * 			
 */
public class SetUserInfoMessage extends ReturnMessage{

	private static final long serialVersionUID = 1L;

}
