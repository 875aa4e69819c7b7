/*
 * Turns the password-recovery verification-code reply into a GetCode, reading only its top-level
 * code and message; no token is copied here.
 */
package com.aldavan.module.login.parser;

import com.aldavan.module.login.model.GetCode;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 找回密码时获取验证码的解析器（sendCode1），只有 code、message
 */
public class GetCodeParser extends AbstractParser<GetCode> {

	@Override
	protected GetCode parseInner(String parser) throws Exception {
		GetCode message = new GetCode();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		return message;
	}

}
