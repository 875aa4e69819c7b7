/*
 * Collects one order's details: header fields such as ids, buyer, scene and address, amounts,
 * state and reseller data, then the product lines in infos and the package sub-products in
 * products. OrderContentMessageParser fills every field from the reply's responseBody and keeps
 * the inherited code and message even when the body fails to parse. All values are strings copied
 * as sent, so any numeric field must be parsed by whoever reads it. Both lists begin empty, and
 * their setters keep the list passed in rather than copying it.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情（queryOrder、queryAppCouponOrdersDetail 的返回）
 */
public class OrderContentMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Two spellings of the order id that the parser fills from each other: if only orderID arrives
	 * as "88", both getters return "88"; if both keys carry non-empty values, each field keeps its
	 * own.
	 */
	private String orderID;
	private String orderId;
	private String buyName;
	private String sceneName;
	private String orderAmount;
	/**
	 * Named exactly like the JSON key, underscore included, and the getter and setter keep that
	 * spelling.
	 */
	private String total_num;
	private String createTime;
	private String orderState;
	private String isUnique;
	private String secbuyname;
	private String startTime;
	private String provice;
	private String city;
	private String county;
	private String sceneAddress;
	private String price;
	private String notice;
	private String backamount;
	private String backmoney;
	/**
	 * Its accessors are getCPaidAmount and setCPaidAmount, with a capital C, even though the field
	 * starts lower-case.
	 */
	private String cPaidAmount;
	private String groupin;
	private String isGroup;
	private String resellerId;
	private String secResellerId;
	private String secResellerName;
	/**
	 * Product lines in reply order; this stays empty if parsing the body fails before the parser
	 * sets the list.
	 */
	private List<OrderContentInfo> infos = new ArrayList<OrderContentInfo>();
	/**
	 * Package sub-products; this is replaced only when the reply has a products key, otherwise the
	 * empty default remains.
	 */
	private List<PresentSonTicketInfoMessage> products = new ArrayList<PresentSonTicketInfoMessage>();

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBuyName() {
		return buyName;
	}

	public void setBuyName(String buyName) {
		this.buyName = buyName;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getTotal_num() {
		return total_num;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getIsUnique() {
		return isUnique;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	public String getSecbuyname() {
		return secbuyname;
	}

	public void setSecbuyname(String secbuyname) {
		this.secbuyname = secbuyname;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getSceneAddress() {
		return sceneAddress;
	}

	public void setSceneAddress(String sceneAddress) {
		this.sceneAddress = sceneAddress;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getBackamount() {
		return backamount;
	}

	public void setBackamount(String backamount) {
		this.backamount = backamount;
	}

	public String getBackmoney() {
		return backmoney;
	}

	public void setBackmoney(String backmoney) {
		this.backmoney = backmoney;
	}

	public String getCPaidAmount() {
		return cPaidAmount;
	}

	public void setCPaidAmount(String cPaidAmount) {
		this.cPaidAmount = cPaidAmount;
	}

	public String getGroupin() {
		return groupin;
	}

	public void setGroupin(String groupin) {
		this.groupin = groupin;
	}

	public String getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(String isGroup) {
		this.isGroup = isGroup;
	}

	public String getResellerId() {
		return resellerId;
	}

	public void setResellerId(String resellerId) {
		this.resellerId = resellerId;
	}

	public String getSecResellerId() {
		return secResellerId;
	}

	public void setSecResellerId(String secResellerId) {
		this.secResellerId = secResellerId;
	}

	public String getSecResellerName() {
		return secResellerName;
	}

	public void setSecResellerName(String secResellerName) {
		this.secResellerName = secResellerName;
	}

	public List<OrderContentInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<OrderContentInfo> infos) {
		this.infos = infos;
	}

	public List<PresentSonTicketInfoMessage> getProducts() {
		return products;
	}

	public void setProducts(List<PresentSonTicketInfoMessage> products) {
		this.products = products;
	}

}
