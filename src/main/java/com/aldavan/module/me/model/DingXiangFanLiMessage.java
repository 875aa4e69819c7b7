/*
 * Page of rebate products filled by DingXiangFanLiMessageParser. The paging numbers stay strings,
 * and list stays null when parsing the body fails.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

import java.util.List;

/**
 * 返利总实体 中的rul获取过来的数据封装
 * 
 *
 */
public class DingXiangFanLiMessage extends ReturnMessage {
	
	
	
	private static final long serialVersionUID = 6273892888001496721L;
	public String count;      //数据总条数
	public String currentPage;//当前页
	public String pageSize;   //当前页面有几条数据
	public List<DingXiangFanLi> list; //返利产品列表

}
