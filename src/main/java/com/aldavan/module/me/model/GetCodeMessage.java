/*
 * Adds no fields; it exists only as a distinct ReturnMessage subtype.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

public class GetCodeMessage extends ReturnMessage{
	
	private static final long serialVersionUID = 1L;

}
