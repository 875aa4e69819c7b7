/*
 * Holds a paged order-list response: responseBody carries the paging values and a list of piao
 * records, each holding one order's amounts, state, names and creation time as strings.
 */
package com.oblaria.module.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailedBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;

	/**
	 * Paging values are strings, and list stays null unless it is filled in.
	 */
	public class ResponseBody implements Serializable {
		public String count;
		public String currentPage;
		public String pageSize;
		public List<piao> list;
	}

	/**
	 * Non-static, so each piao instance needs an enclosing OrderDetailedBean to be created.
	 */
	public class piao implements Serializable {
		public String balanceAmount;
		public String buyName;
		public String bankAmount;
		public String createTime;
		public String orderId;
		public String orderState;
		public String paidAmount;
		public String sceneName;
		public String total_num;
	}

}
