/*
 * Copies eight keys of one ticket object into a MemberInfo through getString, so an absent key
 * gives "" and a JSON null gives "null". It reads no code or message, and because parseInner is
 * public it can be called on a single element without going through parse.
 */
package com.aldavan.module.ordermanage.parser;

import com.aldavan.module.ordermanage.model.MemberInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 实名订单中一张票（一位游客）的解析器
 */
public class MemberInfoParser extends AbstractParser<MemberInfo> {

	@Override
	public MemberInfo parseInner(String parser) throws Exception {
		MemberInfo message = new MemberInfo();
		JSONObject json = new JSONObject(parser);
		message.setBuyerICard(getString(json, "buyerICard"));
		message.setBuyerMobile(getString(json, "buyerMobile"));
		message.setBuyerName(getString(json, "buyerName"));
		message.setTicketId(getString(json, "ticketId"));
		message.setStatus(getString(json, "status"));
		message.setShowStartTime(getString(json, "showStartTime"));
		message.setSeat(getString(json, "seat"));
		message.setProductName(getString(json, "productName"));
		return message;
	}

}
