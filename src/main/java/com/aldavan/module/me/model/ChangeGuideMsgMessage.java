/*
 * Adds no fields to ReturnMessage, so callers get only the inherited data.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 修改导游联系方式的Model
 * 
 *
 */
public class ChangeGuideMsgMessage extends ReturnMessage {

	private static final long serialVersionUID = -1916235115122097741L;
}
