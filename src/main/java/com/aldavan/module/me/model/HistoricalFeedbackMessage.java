/*
 * Feedback-history response: the reply's entries sit in responseBody, an empty list until
 * setResponseBody replaces it, possibly with null, which the activity guards against.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史反馈列表
 */
public class HistoricalFeedbackMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private List<HistoricalFeedbackInfoMessage> responseBody = new ArrayList<HistoricalFeedbackInfoMessage>();

	public List<HistoricalFeedbackInfoMessage> getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(List<HistoricalFeedbackInfoMessage> responseBody) {
		this.responseBody = responseBody;
	}

}
