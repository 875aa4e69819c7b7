/*
 * Builds a LoginMessage from the login reply: code and message come from the top level, then the
 * five guide-profile fields come from the nested responseBody object.
 */
package com.aldavan.module.login.parser;

import com.aldavan.module.login.model.LoginMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 登录的解析器（loginGuide）：responseBody 为导游资料对象
 */
public class LoginParser extends AbstractParser<LoginMessage> {

	@Override
	protected LoginMessage parseInner(String parser) throws Exception {
		LoginMessage message = new LoginMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// optJSONObject gives null when responseBody is absent or is not an object, so a reply
		// without a body still parses and the profile fields stay null.
		JSONObject body = json.optJSONObject("responseBody");
		if (body != null) {
			message.setGuideName(getString(body, "guideName"));
			message.setGuideIdCard(getString(body, "guideIdCard"));
			message.setGuideCardNum(getString(body, "guideCardNum"));
			message.setGuidePhoneNum(getString(body, "guidePhoneNum"));
			message.setBund(getString(body, "bund"));
		}
		return message;
	}

}
