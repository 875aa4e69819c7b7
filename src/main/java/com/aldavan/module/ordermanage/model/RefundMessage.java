/*
 * Carries a refund response using only the fields inherited from ReturnMessage.
 */
package com.aldavan.module.ordermanage.model;

import com.aldavan.model.ReturnMessage;

public class RefundMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

}
