/*
 * Reads only the top-level code and message of a refund reply into a RefundMessage; a missing key
 * becomes an empty string through getString.
 */
package com.aldavan.module.ordermanage.parser;

import com.aldavan.module.ordermanage.model.RefundMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 退票的解析器（refundTicket、fhRefundCouponTicket），只有 code、message
 */
public class RefundMessageParser extends AbstractParser<RefundMessage> {

	@Override
	protected RefundMessage parseInner(String parser) throws Exception {
		RefundMessage message = new RefundMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
