/*
 * Carries the guide's home-page data next to the inherited code and message: the store name, the
 * check figures, photo, phone, name, money totals and bind state. ResellerMessageParser fills it,
 * assigning the first four public fields directly and the remaining values through setters.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * 导游首页数据（getReseller 的返回）
 */
public class ResellerMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * 店名与成交数据，值按原样保存（JSON null 为 "null"）
	 */
	public String guideName;
	/**
	 * These three have no accessors, so readers and the parser use the public fields directly,
	 * just as with guideName.
	 */
	public String checktotal;
	public String checkednum;
	public String checkamount;

	private String photo;
	private String tel;
	private String name;
	private String totalMoney;
	private String bind;
	private String currentMoney;

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getCurrentMoney() {
		return currentMoney;
	}

	public void setCurrentMoney(String currentMoney) {
		this.currentMoney = currentMoney;
	}

}
