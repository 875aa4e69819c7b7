/*
 * Holds one ticket of a real-name order as text fields, filled by MemberInfoParser from the JSON
 * keys of the same names. It is Serializable with a fixed serialVersionUID, so saved instances can
 * still be read back after fields are added.
 */
package com.aldavan.module.ordermanage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 实名订单中的一张票（一位游客）
 */
public class MemberInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every value, status and showStartTime included, stays the reply's text; getString turns an
	 * absent key into "" and a JSON null into the word "null", so blank checks must allow for
	 * both.
	 */
	private String buyerICard;
	private String buyerMobile;
	private String buyerName;
	private String ticketId;
	private String status;
	private String showStartTime;
	private String seat;
	private String productName;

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

	public String getShowStartTime() {
		return showStartTime;
	}

	public void setShowStartTime(String showStartTime) {
		this.showStartTime = showStartTime;
	}

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
