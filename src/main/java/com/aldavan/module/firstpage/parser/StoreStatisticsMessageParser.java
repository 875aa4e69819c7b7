/*
 * Reads code and message, then the url inside responseBody, into a StoreStatisticsMessage.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.StoreStatisticsMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 导游小店网址的解析器（getWebsite）：url
 */
public class StoreStatisticsMessageParser extends AbstractParser<StoreStatisticsMessage> {

	@Override
	protected StoreStatisticsMessage parseInner(String parser) throws Exception {
		StoreStatisticsMessage message = new StoreStatisticsMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// A body that fails to parse leaves url null but keeps the code and message already set,
		// so callers check the code before using url.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.setUrl(getString(body, "url"));
		} catch (Exception e) {
		}
		return message;
	}

}
