/*
 * Holds one day's sales figures as strings: the date plus checkamount, checkednum, checktotal,
 * price, amount and total. Nothing converts or checks these values, so callers parse any numbers
 * themselves. The lower-case class name is used as it stands, so code must write infos as the
 * type, the same word used for list fields in other classes.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 某一天的销售统计
 */
public class infos implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String checkamount;
	private String checkednum;
	private String checktotal;
	private String price;
	private String amount;
	private String total;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCheckamount() {
		return checkamount;
	}

	public void setCheckamount(String checkamount) {
		this.checkamount = checkamount;
	}

	public String getCheckednum() {
		return checkednum;
	}

	public void setCheckednum(String checkednum) {
		this.checkednum = checkednum;
	}

	public String getChecktotal() {
		return checktotal;
	}

	public void setChecktotal(String checktotal) {
		this.checktotal = checktotal;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
