/*
 * One day's wallet figures: income, expense, creation time and a type, all kept as strings exactly
 * as received.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 钱包某一天的收入与支出
 */
public class InputSpendInfoMessage implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String deposit;
	private String withdraw;
	private String createTime;
	/**
	 * Has a setter but no getter, so nothing outside this class can read it back.
	 */
	private String type;

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getWithdraw() {
		return withdraw;
	}

	public void setWithdraw(String withdraw) {
		this.withdraw = withdraw;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setType(String type) {
		this.type = type;
	}

}
