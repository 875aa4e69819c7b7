/*
 * Turns the cancel-order reply into a CancelOrderMessage holding only code and message; a reply
 * that is not a JSON object makes the JSONObject constructor throw out of parseInner.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.CancelOrderMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 取消订单的解析器（cancelOrder），只有 code、message
 */
public class CancelOrderMessageParser extends AbstractParser<CancelOrderMessage> {

	@Override
	protected CancelOrderMessage parseInner(String parser) throws Exception {
		CancelOrderMessage message = new CancelOrderMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
