/*
 * Gson fills responseBody and its list by field name from the statement reply, so renaming them
 * stops them being read; either stays null when the reply lacks it.
 */
package com.wellanex.bean;

import com.aldavan.module.firstpage.model.MonthlyStatement;

import java.util.List;

/**
 * 月结账单列表（statement 的返回，Gson 读取）
 */
public class BillBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private ResponseBody responseBody;

	public ResponseBody getResponseBody() {
		return responseBody;
	}

	public static class ResponseBody {

		private List<MonthlyStatement> list;

		public List<MonthlyStatement> getList() {
			return list;
		}
	}
}
