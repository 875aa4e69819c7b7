/*
 * Serializable bean for one visitor's name, identity card number and phone number, kept as plain
 * strings with no checks, so it can travel between screens as an extra.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 游客信息（姓名、身份证号、手机号）
 */
public class PeopleInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String card;
	private String tel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
