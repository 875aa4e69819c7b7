/*
 * Turns the rebate-product response into a DingXiangFanLiMessage. It reads the status code and
 * message from the top level, then the paging fields and a product list from the responseBody
 * object. The body is read as a string and reparsed, and each list element contributes its balance
 * and name.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.DingXiangFanLi;
import com.aldavan.module.me.model.DingXiangFanLiMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取顶象返利产品总实体的解析类
 * 
 *
 */
public class DingXiangFanLiMessageParser extends AbstractParser<DingXiangFanLiMessage> {

	@Override
	public DingXiangFanLiMessage parseInner(String parser) throws Exception {
		
		DingXiangFanLiMessage message = new DingXiangFanLiMessage();
		// This parse sits outside the try, so a malformed top-level string throws out of
		// parseInner instead of returning a message.
		JSONObject json = new JSONObject(parser);
		message.setCode(this.getString(json, "code")); //状态吗
		message.setMessage(this.getString(json, "message")); //状态描述
		// Failures from here on are swallowed, which can leave the message partly filled. For
		// example, if the third list element lacks "name", count, currentPage and pageSize are
		// already set, but list is never assigned and stays null.
		try {
			String content = this.getString(json, "responseBody");
			JSONObject contentJson = new JSONObject(content);
			
			message.count    = this.getString(contentJson, "count"); //数据总条数
			message.currentPage = this.getString(contentJson, "currentPage");//当前页
			message.pageSize = this.getString(contentJson, "pageSize"); //当前页面有几条数据
			
			/**
			 * 解析返利产品列表
			 */
			List<DingXiangFanLi> list = new ArrayList<DingXiangFanLi>();
			String listStr = this.getString(contentJson, "list");
			JSONArray listJson = new JSONArray(listStr);
			for (int i = 0; i < listJson.length(); i++)
			{
				DingXiangFanLi dingXiangFanLi = new DingXiangFanLi();
				String balance =  listJson.getJSONObject(i).getString("balance");
				
				dingXiangFanLi.balance = balance;
				dingXiangFanLi.name =listJson.getJSONObject(i).getString("name");
				list.add(dingXiangFanLi);
			}
			
			message.list = list;
		} catch (Exception e) {
			// 解析失败时返回只含状态码和描述的结果
		}
		return message;
	}

}
