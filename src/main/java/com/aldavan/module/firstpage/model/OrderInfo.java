/*
 * Carries the three strings used to open an order's details: the order id, its state and the
 * isUnique value, each stored exactly as the caller sets it with no checks.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 打开订单详情时传递的订单信息
 */
public class OrderInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String isUnique;
	private String orderId;
	private String orderState;

	public String getIsUnique() {
		return isUnique;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

}
