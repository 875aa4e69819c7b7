/*
 * Adds no fields; the feedback response carries only what ReturnMessage holds.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 用户反馈的实体
 * 
 *
 */
public class FeedbackMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

}
