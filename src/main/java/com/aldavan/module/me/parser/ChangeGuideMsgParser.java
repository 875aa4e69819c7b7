/*
 * Turns the guide-profile update reply into a ChangeGuideMsgMessage, copying only the top-level
 * code and message.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.ChangeGuideMsgMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 完善导游资料的解析器（updateReseller），只有 code、message
 */
public class ChangeGuideMsgParser extends AbstractParser<ChangeGuideMsgMessage> {

	@Override
	protected ChangeGuideMsgMessage parseInner(String parser) throws Exception {
		ChangeGuideMsgMessage message = new ChangeGuideMsgMessage();
		// Invalid JSON makes the constructor throw, and the exception leaves parseInner.
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
