/*
 * Reads only the top-level code and message of a profile-settings reply into a SetUserInfoMessage;
 * a missing key becomes an empty string through getString.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.SetUserInfoMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 个人资料设置的解析器（sendCode、updateReseller），只有 code、message
 */
public class SetUserInfoMessageParser extends AbstractParser<SetUserInfoMessage> {

	@Override
	protected SetUserInfoMessage parseInner(String parser) throws Exception {
		SetUserInfoMessage message = new SetUserInfoMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
