/*
 * Adds no fields; this response carries only the inherited ReturnMessage data.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 请求提现的Model
 * 			
 */
public class FetchMessage extends ReturnMessage{
	private static final long serialVersionUID = 1L;
}
