/*
 * Holds one row of an order's visitor list as text fields, with product fields and one visitor's
 * fields side by side in a single type, plus data, a list of MemberInfo tickets.
 * UpdateCardInfoMessageParser builds these from each element of a ticket-change reply through
 * OrderMemberInfoParser.
 */
package com.aldavan.module.ordermanage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单游客列表的一行：type "0" 为产品标题行，"1" 为游客行
 */
public class OrderMemberInfo implements BaseType, Serializable {

	/**
	 * Fixed, so serialized rows can still be read after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Compared as text: the class comment gives "0" and "1" as its values, and nothing here checks
	 * it.
	 */
	private String type;
	private String productName;
	private String productId;
	private String showTime;
	private String showStartTime;
	/**
	 * count and retailPrice are text, so any arithmetic or ordering needs a conversion first; as
	 * text, "10" sorts before "9".
	 */
	private String count;
	private String retailPrice;
	private String buyerICard;
	private String buyerMobile;
	private String buyerName;
	private String ticketId;
	private String status;
	private String seat;
	private String isGroup;
	private String groupin;
	/**
	 * Starts as an empty list, so getData is non-null on a new object; setData stores the given
	 * list itself and getData returns it, so changes made through either reference show up here.
	 */
	private List<MemberInfo> data = new ArrayList<MemberInfo>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getShowStartTime() {
		return showStartTime;
	}

	public void setShowStartTime(String showStartTime) {
		this.showStartTime = showStartTime;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getBuyerICard() {
		return buyerICard;
	}

	public void setBuyerICard(String buyerICard) {
		this.buyerICard = buyerICard;
	}

	public String getBuyerMobile() {
		return buyerMobile;
	}

	public void setBuyerMobile(String buyerMobile) {
		this.buyerMobile = buyerMobile;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getGroupin() {
		return groupin;
	}

	public void setGroupin(String groupin) {
		this.groupin = groupin;
	}

	public List<MemberInfo> getData() {
		return data;
	}

	public void setData(List<MemberInfo> data) {
		this.data = data;
	}

}
