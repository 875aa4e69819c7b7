/*
 * Holds one product line of an order's details: product, show times, count and price, ticket and
 * QR code, buyer contact, seat, status and refund amount, plus the named members on that line.
 * Every scalar field is a string copied straight from the server reply, and
 * OrderContentMessageParser.parseInfo fills them all. The member list starts empty, and setInfos
 * stores the given list itself rather than a copy.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.BaseType;
import com.aldavan.module.ordermanage.model.MemberInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情中的一个产品行
 */
public class OrderContentInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String productName;
	private String productId;
	private String showTime;
	private String showStartTime;
	/**
	 * Kept as text; parseInfo writes "0" when the reply's count is empty, so a line built by that
	 * parser never holds an empty count that would fail integer parsing.
	 */
	private String count;
	private String retailPrice;
	private String ticketId;
	private String buyerICard;
	private String buyerMobile;
	private String buyerName;
	private String qrCode;
	/**
	 * Same rule as count: an empty refund amount from the reply is stored as "0".
	 */
	private String refundAmount;
	private String seat;
	private String status;
	/**
	 * Members of this line; it stays empty when the reply row has no infos key.
	 */
	private List<MemberInfo> infos = new ArrayList<MemberInfo>();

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

	public String getShowTime() {
		return showTime;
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

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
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

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<MemberInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<MemberInfo> infos) {
		this.infos = infos;
	}

}
