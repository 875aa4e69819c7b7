/*
 * Wraps the Agent list, which stays null when the JSON has no list key.
 */
package com.aldavan.module.firstpage.model;

import java.util.List;

/**
 * getAddress 返回的 responseBody（Gson 读取）
 */
public class AgentResponseBody {

	private List<Agent> list;

	public List<Agent> getList() {
		return list;
	}

}
