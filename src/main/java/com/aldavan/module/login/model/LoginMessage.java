/*
 * Login response that holds the guide's profile fields next to the code, message and token
 * inherited from ReturnMessage. LoginParser fills the profile fields only when the reply carries a
 * responseBody object, so otherwise they stay null.
 */
package com.aldavan.module.login.model;

import com.aldavan.model.ReturnMessage;

/**
 * 登录的返回（loginGuide）：新的 token 在最外层，导游资料在 responseBody
 */
public class LoginMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Profile fields are kept as raw strings, exactly as read from responseBody.
	 */
	private String guideName;
	private String guideIdCard;
	private String guideCardNum;
	private String guidePhoneNum;
	/** "1" 导游资料已完善，"0" 未完善 */
	private String bund;

	public String getGuideName() {
		return guideName;
	}

	public void setGuideName(String guideName) {
		this.guideName = guideName;
	}

	public String getGuideIdCard() {
		return guideIdCard;
	}

	public void setGuideIdCard(String guideIdCard) {
		this.guideIdCard = guideIdCard;
	}

	public String getGuideCardNum() {
		return guideCardNum;
	}

	public void setGuideCardNum(String guideCardNum) {
		this.guideCardNum = guideCardNum;
	}

	public String getGuidePhoneNum() {
		return guidePhoneNum;
	}

	public void setGuidePhoneNum(String guidePhoneNum) {
		this.guidePhoneNum = guidePhoneNum;
	}

	public String getBund() {
		return bund;
	}

	public void setBund(String bund) {
		this.bund = bund;
	}

}
