/*
 * Holds one URL string beside the inherited code and message; it stays null when the reply body
 * cannot be parsed.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * 导游小店的网址（getWebsite 的返回）
 */
public class StoreStatisticsMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
