/*
 * Builds an UpdateCardInfoMessage from a ticket-change reply: code and message come from the top
 * level, then each element of responseBody is turned into an OrderMemberInfo by
 * OrderMemberInfoParser, in order.
 */
package com.aldavan.module.ordermanage.parser;

import com.aldavan.module.ordermanage.model.OrderMemberInfo;
import com.aldavan.module.ordermanage.model.UpdateCardInfoMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改订单游客的解析器（addTicket、editTicketNum、minusTicket、updateTicket 及套票的同类方法）：
 * responseBody 为 OrderMemberInfo 数组，每个新增的游客一项
 */
public class UpdateCardInfoMessageParser extends AbstractParser<UpdateCardInfoMessage> {

	@Override
	protected UpdateCardInfoMessage parseInner(String parser) throws Exception {
		UpdateCardInfoMessage message = new UpdateCardInfoMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));

		// A missing or malformed body leaves the list empty; code and message are still returned.
		try {
			// Here responseBody is itself the array, not an object holding list; getString yields
			// its JSON text, which is parsed again.
			JSONArray listJson = new JSONArray(getString(json, "responseBody"));
			List<OrderMemberInfo> infos = new ArrayList<OrderMemberInfo>();
			for (int i = 0; i < listJson.length(); i++) {
				infos.add(new OrderMemberInfoParser().parseInner(listJson
						.getString(i)));
			}
			// Set only once every element has parsed, so one bad element drops the whole list
			// rather than leaving part of it.
			message.setInfo(infos);
		} catch (Exception e) {
		}
		return message;
	}

}
