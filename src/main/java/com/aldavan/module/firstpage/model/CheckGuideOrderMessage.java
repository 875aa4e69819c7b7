/*
 * Adds no fields or behaviour to ReturnMessage and only declares a serialVersionUID of 1.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: CheckGuideOrderMessage
 * @Description: TODO(验证导游)
 * 
 */
public class CheckGuideOrderMessage extends ReturnMessage {
	private static final long serialVersionUID = 1L;

}
