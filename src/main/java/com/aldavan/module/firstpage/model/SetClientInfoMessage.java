/*
 * Adds nothing to ReturnMessage except a serialVersionUID of 1; it has no fields of its own.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: SetClientInfoMessage
 * @Description: TODO(零售商的信息设置)
 * 
 */
public class SetClientInfoMessage extends ReturnMessage {
	private static final long serialVersionUID = 1L;

}
