/*
 * A single system message: its date and its content text, both kept as strings as received.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 一条系统消息
 */
public class MeMessageCenterSystemresponseBodyListMessage implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The date is kept as text; no parsing or format check is done here.
	 */
	private String news_date;
	private String content;

	public String getNews_date() {
		return news_date;
	}

	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
