/*
 * Builds an OrderContentMessage from an order-detail reply in three stages: code and message from
 * the top level, header fields from responseBody, then the lists. Sub-products come from products
 * through PresentSonTicketInfoMessageParser, and each element of infos becomes an OrderContentInfo
 * through parseInfo, whose own infos elements go to MemberInfoParser. Everything after code and
 * message sits in one try block, so a failure stops filling at that point and the message is
 * returned with whatever had already been set.
 */
package com.aldavan.module.firstpage.parser;

import android.text.TextUtils;

import com.aldavan.module.firstpage.model.OrderContentInfo;
import com.aldavan.module.firstpage.model.OrderContentMessage;
import com.aldavan.module.firstpage.model.PresentSonTicketInfoMessage;
import com.aldavan.module.ordermanage.model.MemberInfo;
import com.aldavan.module.ordermanage.parser.MemberInfoParser;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情的解析器（queryOrder、queryAppCouponOrdersDetail）：
 * infos 为产品行（每行的 infos 为实名游客），products 为套票的子产品
 */
public class OrderContentMessageParser extends AbstractParser<OrderContentMessage> {

	@Override
	protected OrderContentMessage parseInner(String parser) throws Exception {
		OrderContentMessage message = new OrderContentMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			// Both getters give the order id, whichever of the two keys the reply carries.
			String orderId = getString(body, "orderId");
			String orderID = getString(body, "orderID");
			// Example: with orderId "" and orderID "77", this sets orderId to "77", and the next
			// line keeps orderID as "77".
			message.setOrderId(TextUtils.isEmpty(orderId) ? orderID : orderId);
			message.setOrderID(TextUtils.isEmpty(orderID) ? orderId : orderID);
			message.setBuyName(getString(body, "buyName"));
			message.setSceneName(getString(body, "sceneName"));
			message.setOrderAmount(getString(body, "orderAmount"));
			message.setTotal_num(getString(body, "total_num"));
			message.setCreateTime(getString(body, "createTime"));
			message.setOrderState(getString(body, "orderState"));
			message.setIsUnique(getString(body, "isUnique"));
			message.setSecbuyname(getString(body, "secbuyname"));
			message.setStartTime(getString(body, "startTime"));
			message.setProvice(getString(body, "provice"));
			message.setCity(getString(body, "city"));
			message.setCounty(getString(body, "county"));
			message.setSceneAddress(getString(body, "sceneAddress"));
			message.setPrice(getString(body, "price"));
			message.setNotice(getString(body, "notice"));
			message.setBackamount(getString(body, "backamount"));
			message.setBackmoney(getString(body, "backmoney"));
			message.setCPaidAmount(getString(body, "cPaidAmount"));
			message.setGroupin(getString(body, "groupin"));
			message.setIsGroup(getString(body, "isGroup"));
			message.setResellerId(getString(body, "resellerId"));
			message.setSecResellerId(getString(body, "secResellerId"));
			message.setSecResellerName(getString(body, "secResellerName"));

			// The has check skips this block when the reply has no products key; a failure inside
			// the block would also skip the infos below, because they come later in the same try.
			if (body.has("products")) {
				JSONArray productsJson = new JSONArray(getString(body, "products"));
				List<PresentSonTicketInfoMessage> products = new ArrayList<PresentSonTicketInfoMessage>();
				for (int i = 0; i < productsJson.length(); i++) {
					products.add(new PresentSonTicketInfoMessageParser()
							.parseInner(productsJson.getString(i)));
				}
				message.setProducts(products);
			}

			// Each element is then read with getJSONObject, so an element that is not an object
			// throws and leaves infos at its empty default.
			JSONArray infosJson = new JSONArray(getString(body, "infos"));
			List<OrderContentInfo> infos = new ArrayList<OrderContentInfo>();
			for (int i = 0; i < infosJson.length(); i++) {
				infos.add(parseInfo(infosJson.getJSONObject(i)));
			}
			message.setInfos(infos);
		} catch (Exception e) {
		}
		return message;
	}

	/**
	 * 一个产品行；count、refundAmount 为空时记为 "0"，以便界面按整数计算
	 */
	private OrderContentInfo parseInfo(JSONObject json) throws Exception {
		OrderContentInfo info = new OrderContentInfo();
		info.setProductId(getString(json, "productId"));
		info.setProductName(getString(json, "productName"));
		info.setRetailPrice(getString(json, "retailPrice"));
		String count = getString(json, "count");
		// Example: a count of "" is stored as "0" and "3" stays "3"; TextUtils.isEmpty also treats
		// null as empty.
		info.setCount(TextUtils.isEmpty(count) ? "0" : count);
		String refundAmount = getString(json, "refundAmount");
		info.setRefundAmount(TextUtils.isEmpty(refundAmount) ? "0" : refundAmount);
		info.setTicketId(getString(json, "ticketId"));
		info.setStatus(getString(json, "status"));
		info.setSeat(getString(json, "seat"));
		info.setQrCode(getString(json, "qrCode"));
		info.setShowTime(getString(json, "showTime"));
		info.setShowStartTime(getString(json, "showStartTime"));
		info.setBuyerName(getString(json, "buyerName"));
		info.setBuyerMobile(getString(json, "buyerMobile"));
		info.setBuyerICard(getString(json, "buyerICard"));
		List<MemberInfo> members = new ArrayList<MemberInfo>();
		// Only a row that has an infos key gets members; otherwise the list set below stays empty
		// rather than null.
		if (json.has("infos")) {
			JSONArray membersJson = new JSONArray(getString(json, "infos"));
			for (int i = 0; i < membersJson.length(); i++) {
				// Each member goes to MemberInfoParser.parseInner as JSON text; a member that
				// fails propagates out of parseInfo and ends the whole body parse.
				members.add(new MemberInfoParser().parseInner(membersJson
						.getString(i)));
			}
		}
		info.setInfos(members);
		return info;
	}

}
