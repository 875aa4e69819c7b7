/*
 * Maps status codes, kept as string keys, to display labels for tickets and orders; looking up an
 * unknown code returns null.
 */
package com.aldavan.constant;

import java.util.HashMap;

public class OrderStatus {

	/** 票务状态 **/
	public static final HashMap<String, String> TICKET_STATUS_MAP = new HashMap<String, String>() {
		{
			put("0", "未检");
			put("1", "部分已检");
			put("2", "全检");
			put("3", "已退票");
			put("4", "申请退票");
			put("5", "已过期");
			put("6", "不可退");
		}
	};
	/** 订单状态 **/
	public static final HashMap<String, String> ORDER_STATUS_MAP = new HashMap<String, String>() {
		{
			put("-1", "已取消");
			put("0", "未支付");
			put("1", "已支付");
			put("2", "部分已检");
			put("3", "已检票");
			put("4", "已结算");
			put("5", "已结算已支付");
			put("8", "请求退款");
			put("9", "已退款");
			put("10", "过期票");
		}
	};
	/**
	 * Shares most keys with TICKET_STATUS_MAP, but labels "1" differently and adds "7", so the two
	 * ticket tables are not interchangeable.
	 */
	public static final HashMap<String, String> Ticket = new HashMap<String, String>() {
		{
			put("0", "未检");
			put("1", "已支付");
			put("2", "部分已检");
			put("3", "已退票");
			put("4", "申请退票");
			put("5", "已过期");
			put("6", "不可退");
			put("7" , "全检");

		}
	};
}
