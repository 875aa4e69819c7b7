/*
 * Maps the balance-payment reply to a PayOrderMessage with just code and message; other keys are
 * not read, and a reply that is not a JSON object throws from parseInner.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.PayOrderMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 余额支付的解析器（payOrder、payCouponOrder），只有 code、message
 */
public class PayOrderMessageParser extends AbstractParser<PayOrderMessage> {

	@Override
	protected PayOrderMessage parseInner(String parser) throws Exception {
		PayOrderMessage message = new PayOrderMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
