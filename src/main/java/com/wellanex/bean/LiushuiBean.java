/*
 * Response bean for a paged list of entries, each with date, reason, amount, deposit, withdraw and
 * type, plus deposit and withdrawal totals.
 */
package com.wellanex.bean;

import java.util.List;

public class LiushuiBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;
	
	/**
	 * Counts, page values and totals are all held as text, not numbers.
	 */
	public class ResponseBody {
		public String depositTotal;
		public String withdrawTotal;
		public String count;
		public String pageSize;
		public String currentPage;
		public String total;
		public List<bean> list;
	}

	public class bean {
		public String date;
		public String consumeReason;
		public String amount;
		public String deposit;
		public String withdraw;
		public String dealType;
		public String payType;
		public String createTime;
	}
}
