/*
 * Fills a ResellerMessage from the guide home-page reply: code and message come from the top
 * level, then ten values from responseBody, the first four assigned to public fields and the rest
 * set through setters.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.ResellerMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 导游首页数据的解析器（getReseller）
 */
public class ResellerMessageParser extends AbstractParser<ResellerMessage> {

	@Override
	protected ResellerMessage parseInner(String parser) throws Exception {
		ResellerMessage message = new ResellerMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// If responseBody cannot be parsed, every body value stays null while code and message
		// remain set; values are filled in order, so a failure partway keeps the ones already
		// read.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.guideName = getString(body, "guideName");
			message.checktotal = getString(body, "checktotal");
			message.checkednum = getString(body, "checkednum");
			message.checkamount = getString(body, "checkamount");
			message.setPhoto(getString(body, "photo"));
			message.setTel(getString(body, "tel"));
			message.setName(getString(body, "name"));
			message.setTotalMoney(getString(body, "totalMoney"));
			message.setBind(getString(body, "bind"));
			message.setCurrentMoney(getString(body, "currentMoney"));
		} catch (Exception e) {
		}
		return message;
	}

}
