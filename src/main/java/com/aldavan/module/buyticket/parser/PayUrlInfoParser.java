/*
 * Parses the payment log reply: code and message from the top level, then url from the
 * responseBody object; a missing or malformed body leaves url null while code and message are
 * kept.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.buyticket.model.PayUrlInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 支付宝支付记录的解析器（savelog）：支付通知地址 url
 */
public class PayUrlInfoParser extends AbstractParser<PayUrlInfo> {

	@Override
	protected PayUrlInfo parseInner(String parser) throws Exception {
		PayUrlInfo message = new PayUrlInfo();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.setUrl(getString(body, "url"));
		} catch (Exception e) {
		}
		return message;
	}

}
