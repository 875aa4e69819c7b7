/*
 * Turns the reset-password JSON reply into a ForgetPasswordMessage by reading only its top-level
 * code and message.
 */
package com.aldavan.module.login.parser;

import com.aldavan.module.login.model.ForgetPasswordMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 重设密码的解析器（updatePassword1），只有 code、message
 */
public class ForgetPasswordParser extends AbstractParser<ForgetPasswordMessage> {

	@Override
	protected ForgetPasswordMessage parseInner(String parser) throws Exception {
		ForgetPasswordMessage message = new ForgetPasswordMessage();
		// Malformed reply text makes the JSONObject constructor throw, and that exception
		// propagates out of parseInner.
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
