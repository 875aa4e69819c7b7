package com.aldavan.module.me.model;

/**
 * 顶象返利产品实体
 * 
 *
 */
public class DingXiangFanLi {

	/**
	 * Set directly by DingXiangFanLiMessageParser; balance stays the raw string.
	 */
	public String balance; //返利产品金额
	public String name;    //返利产品名称
}
