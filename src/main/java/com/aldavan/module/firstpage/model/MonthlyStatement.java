/*
 * Read-only view of one monthly statement: its id, its confirmation state and its start and end
 * dates, all kept as raw strings.
 */
package com.aldavan.module.firstpage.model;

/**
 * 月结账单（Gson 读取，字段名与 JSON 键相同）；state "0"/"1" 未确认，"2" 已确认
 */
public class MonthlyStatement {

	private String id;
	private String state;
	private String startDate;
	private String endDate;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

}
