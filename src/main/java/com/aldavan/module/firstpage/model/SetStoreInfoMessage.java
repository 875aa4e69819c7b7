/*
 * Adds nothing to ReturnMessage except a serialVersionUID of 1 and declares no fields.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: SetStoreInfoMessage
 * @Description: TODO(直销商的信息设置)
 * 
 */
public class SetStoreInfoMessage extends ReturnMessage {
	private static final long serialVersionUID = 1L;

}
