/*
 * Reads one feedback entry's content, scenario and phone from a JSON object into a
 * HistoricalFeedbackInfoMessage. HistoricalFeedbackMessageParser calls it once per element of the
 * history array. It sets no code, message or createTime.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.HistoricalFeedbackInfoMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 历史反馈的详情解析类
 * 
 *
 */
public class HistoricalFeedbackInfoMessageParser  extends AbstractParser<HistoricalFeedbackInfoMessage> {

	@Override
	protected HistoricalFeedbackInfoMessage parseInner(String parser)
			throws Exception {
		HistoricalFeedbackInfoMessage message = new HistoricalFeedbackInfoMessage();
		JSONObject jso = new JSONObject(parser);
		
		message.setContent(this.getString(jso, "content")); //存的是反馈的话
		message.setFeedbackScenario(this.getString(jso, "feedbackScenario"));//反馈场景
		message.setPhone(this.getString(jso, "phone"));//用户手机
		
		return message;
	}

}
