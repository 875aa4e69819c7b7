/*
 * Read-only holder for one reseller's id, display name and address; there are no setters, so
 * values come only from deserialization.
 */
package com.aldavan.module.firstpage.model;

/**
 * 旅行社或部门的发票抬头与地址（Gson 读取，字段名与 JSON 键相同）
 */
public class Agent {

	private String resellerId;
	private String resellerName;
	private String address;

	public String getResellerId() {
		return resellerId;
	}

	public String getResellerName() {
		return resellerName;
	}

	public String getAddress() {
		return address;
	}

}
