/*
 * Turns one JSON object string into an OrderMemberInfo by copying each field through the inherited
 * getString helper. It then parses the "data" field as a JSON array and turns each element into a
 * MemberInfo with MemberInfoParser.
 */
package com.aldavan.module.ordermanage.parser;

import android.text.TextUtils;

import com.aldavan.module.ordermanage.model.MemberInfo;
import com.aldavan.module.ordermanage.model.OrderMemberInfo;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单解析器
 */
public class OrderMemberInfoParser extends AbstractParser<OrderMemberInfo> {

	@Override
	public OrderMemberInfo parseInner(String parser) throws Exception {
		System.out.println("OrderMemberInfo:" + parser.toString());
		OrderMemberInfo message = new OrderMemberInfo();
		JSONObject json = new JSONObject(parser);

		message.setType(getString(json, "type"));
		message.setProductId(getString(json, "productId"));
		// An empty count is stored as "0", so code that parses the count as an integer gets a
		// number.
		if (TextUtils.isEmpty(getString(json, "count"))) {
			message.setCount("0");
		} else {
			message.setCount(getString(json, "count"));
		}
		message.setBuyerICard(getString(json, "buyerICard"));
		message.setBuyerMobile(getString(json, "buyerMobile"));
		message.setBuyerName(getString(json, "buyerName"));
		message.setTicketId(getString(json, "ticketId"));
		message.setStatus(getString(json, "status"));
		message.setProductName(getString(json, "productName"));
		message.setSeat(getString(json, "seat"));
		message.setShowStartTime(getString(json, "showStartTime"));
		
		String content = getString(json, "data");
		// A data value that is not JSON array text makes this constructor throw a JSONException,
		// which passes out of parseInner.
		JSONArray jsonArray = new JSONArray(content);
		List<MemberInfo> infos = new ArrayList<MemberInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is read back as a string, and a new MemberInfoParser parses it directly
			// through parseInner.
			infos.add(new MemberInfoParser().parseInner(jsonArray.getString(i)));
		}
		message.setData(infos);

		return message;
	}
}
