/*
 * Builds an InputSpendMessage from a wallet flow reply: code and message come from the top level,
 * then each entry of responseBody.list goes through InputSpendInfoMessageParser, and the results
 * are kept in order.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.InputSpendInfoMessage;
import com.aldavan.module.me.model.InputSpendMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包收支记录的解析器（queryFlows）：responseBody.list 中每项为一天的收入与支出
 */
public class InputSpendMessageParser extends AbstractParser<InputSpendMessage> {

	@Override
	protected InputSpendMessage parseInner(String parser) throws Exception {
		InputSpendMessage message = new InputSpendMessage();
		// Parsed outside the try, so text that is not a JSON object throws to the caller.
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			JSONArray listJson = new JSONArray(getString(body, "list"));
			List<InputSpendInfoMessage> infos = new ArrayList<InputSpendInfoMessage>();
			for (int i = 0; i < listJson.length(); i++) {
				infos.add(new InputSpendInfoMessageParser().parseInner(listJson
						.getString(i)));
			}
			// Set only after the loop, so a missing body or any bad entry leaves infos unset
			// instead of partly filled.
			message.setInfos(infos);
		} catch (Exception e) {
		}
		return message;
	}

}
