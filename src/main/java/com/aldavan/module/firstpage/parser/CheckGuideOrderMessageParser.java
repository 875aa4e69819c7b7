/*
 * Reads only the code and message of the pre-order check reply into a CheckGuideOrderMessage; any
 * other content in the reply is ignored, and text that is not a JSON object makes the JSONObject
 * constructor throw.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.CheckGuideOrderMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 下单前检查的解析器（checkGuideOrder）：code 10000 直接下单，20000 时 message 为提示
 */
public class CheckGuideOrderMessageParser extends AbstractParser<CheckGuideOrderMessage> {

	@Override
	protected CheckGuideOrderMessage parseInner(String parser) throws Exception {
		CheckGuideOrderMessage message = new CheckGuideOrderMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
