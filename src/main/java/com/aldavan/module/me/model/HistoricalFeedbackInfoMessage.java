/*
 * One history feedback entry with content, phone, scenario and creation time, all as strings.
 * HistoricalFeedbackInfoMessageParser builds it through the no-argument constructor and setters,
 * and a list of these goes into a HistoricalFeedbackMessage. Neither the three-argument
 * constructor nor that parser sets createTime, so it stays null unless setCreateTime is called.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

/**
 * 历史反馈详情的实体
 * 
 *
 */
public class HistoricalFeedbackInfoMessage extends ReturnMessage {
	
	private static final long serialVersionUID = 1L;
	private String content; //描述 
	private String phone;   //手机号码 
	private String feedbackScenario; //反馈场景 
	private String createTime;       //创建时间
	
	public HistoricalFeedbackInfoMessage(String content,
			String phone,String feedbackScenario)
	{
		super();
		this.content=content;
		this.phone=phone;
		this.feedbackScenario=feedbackScenario;
	}
	public HistoricalFeedbackInfoMessage() {
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFeedbackScenario() {
		return feedbackScenario;
	}
	public void setFeedbackScenario(String feedbackScenario) {
		this.feedbackScenario = feedbackScenario;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
