/*
 * Serializable bean for one item inside a bundled ticket: product id, product name and show date,
 * all kept as strings, so the date is in whatever form the server sends.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 套票中的子产品
 */
public class SceneTicketPresenSonMessage implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	private String showDate;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

}
