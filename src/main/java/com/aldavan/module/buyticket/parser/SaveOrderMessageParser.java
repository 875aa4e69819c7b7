/*
 * Parses an order reply: code and message from the top level, orderId and avaBalance from the
 * responseBody object. A body that fails to parse is ignored, so the code has to be checked before
 * the order id, which can stay null, is used.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.buyticket.model.SaveOrderMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 下单的解析器（saveGuideOrder、createCouponOrder）：订单号与可用余额
 */
public class SaveOrderMessageParser extends AbstractParser<SaveOrderMessage> {

	@Override
	protected SaveOrderMessage parseInner(String parser) throws Exception {
		SaveOrderMessage message = new SaveOrderMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.setOrderId(getString(body, "orderId"));
			message.setAvaBalance(getString(body, "avaBalance"));
		} catch (Exception e) {
		}
		return message;
	}

}
