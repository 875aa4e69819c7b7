/*
 * Extends ReturnMessage with five public String counters and amounts. There are no accessors, so
 * callers read and write the fields directly.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

/**
 * @ClassName: SalesStatisticsInfo
 * @Description: TODO(销售统计数据)
 * 
 */
public class SalesStatisticsInfo extends ReturnMessage {

	private static final long serialVersionUID = 1L;
	public String total;
	public String amount;
	public String checktotal;
	public String checkednum;
	public String checkamount;
}
