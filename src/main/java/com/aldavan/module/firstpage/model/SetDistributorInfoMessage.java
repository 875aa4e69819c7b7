/*
 * Adds nothing to ReturnMessage except a serialVersionUID of 1; it has no fields of its own.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: SetDistributorInfoMessage
 * @Description: TODO(经销商信息设置)
 * 
 */
public class SetDistributorInfoMessage extends ReturnMessage {
	private static final long serialVersionUID = 1L;

}
