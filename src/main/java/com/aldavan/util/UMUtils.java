/*
 * Holds the event id strings used for analytics, plus two helpers that send events through
 * MobclickAgent. Each helper first reads the online config parameter "statistical" and sends only
 * when it is exactly "yes". When the parameter is missing, empty or has any other value, the event
 * is dropped. Callers pass one of the constants as the event id.
 */
package com.aldavan.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMUtils {

	/**
	 * Each value is the id passed to MobclickAgent, so changing a value changes which event is
	 * reported.
	 */
	public static final String MAIN_BUTTON = "main_button";// 主页点击主入口
	public static final String ACCOUNT_BUTTON = "account_button";// 主页点击账户按钮
	public static final String MANAGE_BUTTON = "manage_button";// 主点击管理按钮
	public static final String HOT_BUTTON = "hot_button";// 主点击当地热点按钮

	public static final String ORDER_TOTAL = "order_total";// 订单总计
	public static final String PAY_BUTTON = "pay_button";// 点击订单选项卡中的立即付款按钮
	public static final String PAY_BACK = "pay_back";// 待付款界面点击返回键
	public static final String PAY_SUCCESS_STATUS = "pay_success_status";// 支付成功
	public static final String PAY_FAILURE_STATUS = "pay_failure_status";// 支付失败

	public static final String TOKEN = "token";// 普通帮购行为

	public static final String TICKET_CONTENT_BACK = "ticket_content_back";// 离开机票详情返回键
	public static final String TICKET_CONTENT_TICKET_INTRODUCTIONS = "ticket_content_ticket_introductions";// 点击机票详情中的预定须知
	public static final String TICKET_CONTENT_UP_ARROW = "ticket_content_up_arrow";// 点击收缩预定须知按钮
	public static final String TICKET_CONTENT_DOWN_ARROW = "ticket_content_down_arrow";// 点击展开预定须知按钮
	public static final String TICKET_CONTENT_ADD = "ticket_content_add";// 点击添加按钮添加票务张数
	public static final String TICKET_CONTENT_DELETE = "ticket_content_delete";// 点击删除按钮删除票务张数
	public static final String TICKET_CONTENT_ORDER = "ticket_content_order";// 点击立即预定按钮，准备生成订单
	public static final String TICKET_CONTENT_TRAVEL_AGENCY_DEPARTMENT_ERROR = "ticket_content_travel_agency_department_error";// 票务内容页面，出发城市选择误操作
	public static final String TICKET_CONTENT_TRAVEL_AGENCY_ERROR = "ticket_content_travel_agency_error";// 票务内容页面，目的地城市选择误操作
	public static final String TICKET_CONTENT_TICKET_NUMBER_ERROR = "ticket_content_ticket_number_error";// 选择不满足要求最少的票开数

	public static final String SUBMIT_ORDER_CHOOSED_IN_GROUPS = "submit_order_choosed_in_groups";// 选择组员
	public static final String SUBMIT_ORDER_NOT_CHOOSE_IN_GROUPS = "submit_order_not_choose_in_groups";// 没有选择组员


	public static final String SUBMIT_ORDER_BULK_IMPORT = "submit_order_bulk_import";// 导入上次订单
	public static final String SUBMIT_ORDER_BUTTON = "submit_order_button";// 点击确认提交订单按钮
	public static final String SUBMIT_ORDER_BACK = "submit_order_back";// 点击提交页面底部返回键
	public static final String SUBMIT_ORDER_PHOTOGRAPH_ID_CARD = "submit_order_photograph_ID_card";// 点击拍照身份证按钮
	public static final String SUBMIT_ORDER_ADD_PEOPLE = "submit_order_add_people";// 点击添加乘机人列表
	public static final String SUBMIT_ORDER_DELETE_PEOPLE = "submit_order_delete_people";//// 长按删除乘机人列表
	public static final String SUBMIT_ORDER_PEOPLE_NUMBER_FULL = "submit_order_people_number_full";//// 已添加可选人数已满
	public static final String SUBMIT_ORDER_PEOPLE_ALREADY_ADD = "submit_order_people_already_add";//// 误操作乘机人已添加
	public static final String SUBMIT_ORDER_PEOPLE_IS_GUIDE = "submit_order_people_is_guide";//// 误操作把导购员当成乘机人
	public static final String SUBMIT_ORDER_PEOPLE_INFO_ERROR = "submit_order_people_info_error";//// 误操作文本框选择错误
	public static final String SUBMIT_ORDER_ADD_TICKET = "submit_order_add_ticket";// 精确点击添加可订票开数（"+"号）
	public static final String SUBMIT_ORDER_DELETE_TICKET = "submit_order_delete_ticket";// 精确点击删除可订票开数（"-"号）
	public static final String SUBMIT_ORDER_ID_CARD_ERROR = "submit_order_id_card_error";// 全选删除操作身份证号码误删除

	public static final String SUBMIT_ORDER_ERROR = "submit_order_error";// 未导入上次订单，没有点击添加乘机人


	/**
	 * 记录事件触发次数，仅当在线参数statistical为yes时记录
	 * */
	public static void UMEventCount(Context mContext, String event_id) {
		// The parameter is read on each call rather than cached here, so every event is checked
		// against the latest value the library returns.
		String umm = MobclickAgent.getConfigParams(mContext, "statistical");
		// Logs the raw parameter before the check; string concatenation turns an absent value into
		// the text "null".
		Log.i("umm", "----statistical-----" + umm);
		// isEmpty handles null before equals runs. The comparison is case-sensitive, so "yes"
		// sends, while "YES", "no" or null do not.
		if (!TextUtils.isEmpty(umm) && umm.equals("yes")) {
			Log.i("umm", "------------" + umm);
			MobclickAgent.onEvent(mContext, event_id);
		}
	}

	/**
	 * 记录event_id事件及其属性和统计数目，仅当在线参数statistical为yes时记录
	 * */
	public static void UMEventcaCalculate(Context mContext, String event_id, Map<String, String> map, int i) {
		// Uses the same gate as UMEventCount but does not log the parameter.
		String umm = MobclickAgent.getConfigParams(mContext, "statistical");
		if (!TextUtils.isEmpty(umm) && umm.equals("yes")) {
			// Sends the event, its attribute map and the counted value i together in one call.
			MobclickAgent.onEventValue(mContext, event_id, map, i);
		}
	}

}
