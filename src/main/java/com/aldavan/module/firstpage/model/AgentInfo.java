/*
 * Holds one AgentResponseBody as responseBody, read and replaced through a plain getter and setter
 * that do no checks.
 */
package com.aldavan.module.firstpage.model;

/**
 * @ClassName: AgentInfo
 * @Description: TODO(导游信息实体类)
 * 
 */
public class AgentInfo {

	private AgentResponseBody responseBody;

	public AgentResponseBody getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(AgentResponseBody responseBody) {
		this.responseBody = responseBody;
	}
}
