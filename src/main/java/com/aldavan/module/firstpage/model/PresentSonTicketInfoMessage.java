/*
 * Holds one sub-product of a package order as two strings, its name and start time, under field
 * and accessor names that keep the underscored JSON spelling; OrderContentMessageParser builds a
 * list of these from the products array.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 套票订单中的子产品（名称与游玩时间）
 */
public class PresentSonTicketInfoMessage implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String product_name;
	private String start_time;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

}
