/*
 * Builds a HistoricalFeedbackMessage from the history response. It takes the status code and
 * message from the top level, then reads responseBody as a JSON array. Each element is taken as a
 * string and handed to HistoricalFeedbackInfoMessageParser, and the collected entries become the
 * response body.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.HistoricalFeedbackInfoMessage;
import com.aldavan.module.me.model.HistoricalFeedbackMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史反馈的解析类
 * 
 *
 */
public class HistoricalFeedbackMessageParser extends AbstractParser<HistoricalFeedbackMessage> {

	@Override
	protected HistoricalFeedbackMessage parseInner(String parser)
			throws Exception {
		// The raw text and the reparsed JSON are both printed to standard output on every call.
		System.out.println("HistoricalFeedbackMessage:" + parser.toString());
		HistoricalFeedbackMessage message = new HistoricalFeedbackMessage();
		JSONObject jso = new JSONObject(parser);
		
		System.out.println("HistoricalFeedback:"+jso.toString());
		
		message.setCode(this.getString(jso, "code")); //状态吗
		message.setMessage(this.getString(jso, "message")); //状态描述
		
		List<HistoricalFeedbackInfoMessage> listHistoricalFeedbackMessage = new ArrayList<HistoricalFeedbackInfoMessage>();
		String list = this.getString(jso, "responseBody");
		JSONArray listJso = new JSONArray(list);
		
		int size = listJso.length();
		
		for (int i = 0; i < size; i++) {
			// A new parser is created per element. An empty array yields an empty list. Nothing
			// here catches exceptions, so one bad element aborts the whole call.
			HistoricalFeedbackInfoMessageParser ticketInfoParser = new HistoricalFeedbackInfoMessageParser();
			listHistoricalFeedbackMessage
					.add(ticketInfoParser.parseInner(listJso.getString(i)));
		}
		
		message.setResponseBody(listHistoricalFeedbackMessage);

		return message;
	}

}
