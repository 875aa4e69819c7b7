/*
 * Builds a WalletMessage from the account reply, reading code and message first and then the four
 * account values from responseBody through setters inherited from BindAccountMessage.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.WalletMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 钱包账户的解析器（getAccount）：可用余额 avaBalance，以及绑定的 bname、bcard、time
 */
public class WalletMessageParser extends AbstractParser<WalletMessage> {

	@Override
	protected WalletMessage parseInner(String parser) throws Exception {
		WalletMessage message = new WalletMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// If the body fails to parse, these four values stay unset while code and message are
		// kept.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.setAvaBalance(getString(body, "avaBalance"));
			message.setBname(getString(body, "bname"));
			message.setBcard(getString(body, "bcard"));
			message.setTime(getString(body, "time"));
		} catch (Exception e) {
		}
		return message;
	}

}
