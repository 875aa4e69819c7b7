/*
 * Reply model for placing an order, adding the order id and the remaining balance, both strings
 * and both null when the reply carried no usable body.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.ReturnMessage;

/**
 * 下单返回（订单号与可用余额）；code 为 -1 时 message 为已被占用的座位
 */
public class SaveOrderMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String avaBalance;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAvaBalance() {
		return avaBalance;
	}

	public void setAvaBalance(String avaBalance) {
		this.avaBalance = avaBalance;
	}

}
