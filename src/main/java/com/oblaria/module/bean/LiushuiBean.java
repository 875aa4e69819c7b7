/*
 * Paged transaction response: the base envelope plus a body with paging and deposit, withdrawal
 * and total figures, and one entry per transaction.
 */
package com.oblaria.module.bean;

import java.io.Serializable;
import java.util.List;

public class LiushuiBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public ResponseBody responseBody;

	/**
	 * Both nested classes are non-static, so building one in code needs an enclosing LiushuiBean
	 * instance.
	 */
	public class ResponseBody implements Serializable {
		public String count;
		public String currentPage;
		public String pageSize;
		public String depositTotal;
		public String withdrawTotal;
		public String total;
		public List<bean> list;
	}

	public class bean implements Serializable {
		public String date;
		public String payType;
		public String deposit;
		public String withdraw;
		public String consumeReason;
		public String dealType;
		public String amount;
		public String createTime;
	}

}
