/*
 * Builds a MeMessageCenterSystemMessage from a system-message reply: code and message come from
 * the top level, then each entry of responseBody.list is parsed by
 * MeMessageCenterSystemresponseBodyListMessageParser, in order.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.MeMessageCenterSystemMessage;
import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统消息的解析器（queryMessages）：responseBody 为分页对象，list 中每项为一条消息
 */
public class MeMessageCenterSystemMessageParser extends AbstractParser<MeMessageCenterSystemMessage> {

	@Override
	protected MeMessageCenterSystemMessage parseInner(String parser) throws Exception {
		MeMessageCenterSystemMessage message = new MeMessageCenterSystemMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		try {
			// getString hands back the body's JSON text, which is parsed again; an absent body
			// gives an empty string, which fails here and skips the list.
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			JSONArray listJson = new JSONArray(getString(body, "list"));
			List<MeMessageCenterSystemresponseBodyListMessage> list = new ArrayList<MeMessageCenterSystemresponseBodyListMessage>();
			for (int i = 0; i < listJson.length(); i++) {
				list.add(new MeMessageCenterSystemresponseBodyListMessageParser()
						.parseInner(listJson.getString(i)));
			}
			// Reached only when every entry parsed, so one bad entry leaves the list unset rather
			// than partial; code and message are kept either way.
			message.setList(list);
		} catch (Exception e) {
		}
		return message;
	}

}
