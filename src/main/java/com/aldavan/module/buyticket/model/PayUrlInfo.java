/*
 * Reply model adding only the url from the reply body; it stays null when the body is missing.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.ReturnMessage;

/**
 * 支付宝支付的通知地址（savelog 的返回）
 */
public class PayUrlInfo extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
