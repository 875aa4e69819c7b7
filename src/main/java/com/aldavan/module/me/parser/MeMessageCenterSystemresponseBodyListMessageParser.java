/*
 * Copies news_date and content from one system-message JSON object into a new
 * MeMessageCenterSystemresponseBodyListMessage. Every other field of the result is left untouched.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyListMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 实体list集合the system center 
 * 
 *
 */
public class MeMessageCenterSystemresponseBodyListMessageParser extends AbstractParser<MeMessageCenterSystemresponseBodyListMessage> {

	@Override
	protected MeMessageCenterSystemresponseBodyListMessage parseInner(
			String parser) throws Exception {
		
		MeMessageCenterSystemresponseBodyListMessage mMeMessageCenterSystemTailMessage = new MeMessageCenterSystemresponseBodyListMessage();
		// Text that is not a JSON object makes this constructor throw, and the exception leaves
		// parseInner through its throws clause.
		JSONObject json = new JSONObject(parser);
		mMeMessageCenterSystemTailMessage.setNews_date(this.getString(json, "news_date"));
		mMeMessageCenterSystemTailMessage.setContent(this.getString(json, "content"));
		
		return mMeMessageCenterSystemTailMessage;
	}

}
