/*
 * Adds nothing to ReturnMessage; it only gives this response a distinct type.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

public class BindCardMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;
}
