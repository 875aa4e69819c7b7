/*
 * Adds nothing to ReturnMessage except a serialVersionUID of 1.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: PayOrderMessage
 * 
 */
public class PayOrderMessage extends ReturnMessage {
	private static final long serialVersionUID = 1L;

}
