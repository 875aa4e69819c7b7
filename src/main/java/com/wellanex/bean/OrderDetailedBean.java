/*
 * Response bean for a paged list of orders, each with its id, state, scene and buyer names,
 * creation time, and bank, balance and paid amounts.
 */
package com.wellanex.bean;

import java.util.List;

public class OrderDetailedBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;

	public class ResponseBody {
		public String count;
		public String pageSize;
		public String currentPage;
		public List<piao> list;
		}

	public class piao {
		public String orderId;
		public String orderState;
		public String sceneName;
		public String buyName;
		public String createTime;
		public String bankAmount;
		public String balanceAmount;
		public String paidAmount;
		public String total_num;

	}
}
