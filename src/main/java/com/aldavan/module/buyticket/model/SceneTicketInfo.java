/*
 * Holds one sellable scenic-spot ticket product as plain string fields with getters and setters,
 * filled by SceneTicketInfoParser from one JSON object. Besides the server values it carries
 * working fields (count, inputCount, showDate) that the parser seeds itself, and a nested products
 * list parsed from the same JSON. Every value, prices and counts included, is a String, so callers
 * must parse numbers before doing any arithmetic.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;
import java.util.List;

/**
 * 景点门票的信息
 */
public class SceneTicketInfo implements BaseType ,Serializable{

  /**
   * Fixed version number for Java serialization; serializing an instance also serializes the
   * elements of products, so that element type must be serializable for it to succeed.
   */
  private static final long serialVersionUID = 1L;
  
  private String productId;
  private String productName;
  /**
   * Prices are kept as the strings the server returned, with no numeric check in this class.
   */
  private String retailPrice;
  private String marketPrice;
  private String visitorNum;
  private String isUnique;
  private String expiryType;
  private String expiryTime;
  private String specialNote;
  private String notice;
  private String theatre;
  private String isPackage;
  /**
   * SceneTicketInfoParser does not read count or inputCount from the JSON; it sets both to "0", so
   * every parsed product starts at zero.
   */
  private String count;
  /**
   * Set by the parser to today's date, as converted by DateUtil.getDateIntByString and then
   * written back as a string.
   */
  private String showDate;
  private String inputCount;
  private String couponProductId;
  
  private String couponProductName;
  /**
   * Filled by parsing each array element with SceneTicketPresenSonMessageParser; it stays null if
   * that parser hits an exception before reaching the products array.
   */
  private List<SceneTicketPresenSonMessage> products;
  
  private String screenings;//场次
  private String screeningId;//场次ID
  private String area;//区域
  private String standardName;//场次全名

  

  public String getCouponProductId() {
    return couponProductId;
  }


  public void setCouponProductId(String couponProductId) {
    this.couponProductId = couponProductId;
  }


  public String getCouponProductName() {
    return couponProductName;
  }


  public void setCouponProductName(String couponProductName) {
    this.couponProductName = couponProductName;
  }


  public List<SceneTicketPresenSonMessage> getProducts() {
    return products;
  }


  /**
   * Stores the given list itself, so later changes to that list show through this object.
   */
  public void setProducts(List<SceneTicketPresenSonMessage> products) {
    this.products = products;
  }


  public String getExpiryType() {
    return expiryType;
  }


  public void setExpiryType(String expiryType) {
    this.expiryType = expiryType;
  }


  public String getExpiryTime() {
    return expiryTime;
  }


  public void setExpiryTime(String expiryTime) {
    this.expiryTime = expiryTime;
  }


  public String getProductId() {
    return productId;
  }


  public void setProductId(String productId) {
    this.productId = productId;
  }


  public String getProductName() {
    return productName;
  }


  public void setProductName(String productName) {
    this.productName = productName;
  }


  public String getRetailPrice() {
    return retailPrice;
  }


  public void setRetailPrice(String retailPrice) {
    this.retailPrice = retailPrice;
  }


  public String getMarketPrice() {
    return marketPrice;
  }


  public void setMarketPrice(String marketPrice) {
    this.marketPrice = marketPrice;
  }


  public String getVisitorNum() {
    return visitorNum;
  }


  public void setVisitorNum(String visitorNum) {
    this.visitorNum = visitorNum;
  }


  public String getIsUnique() {
    return isUnique;
  }


  public void setIsUnique(String isUnique) {
    this.isUnique = isUnique;
  }


  public String getSpecialNote() {
    return specialNote;
  }


  /**
   * The text covers every field except screenings, screeningId, area and standardName.
   */
  @Override
  public String toString() {
    return "SceneTicketInfo [productId=" + productId + ", productName="
        + productName + ", retailPrice=" + retailPrice + ", marketPrice="
        + marketPrice + ", visitorNum=" + visitorNum + ", isUnique=" + isUnique
        + ", expiryType=" + expiryType + ", expiryTime=" + expiryTime
        + ", specialNote=" + specialNote + ", notice=" + notice + ", theatre="
        + theatre + ", isPackage=" + isPackage + ", count=" + count
        + ", showDate=" + showDate + ", inputCount=" + inputCount
        + ", couponProductId=" + couponProductId + ", couponProductName="
        + couponProductName + ", products=" + products + "]";
  }


  public void setSpecialNote(String specialNote) {
    this.specialNote = specialNote;
  }


  public String getNotice() {
    return notice;
  }


  public void setNotice(String notice) {
    this.notice = notice;
  }


  public String getTheatre() {
    return theatre;
  }


  public void setTheatre(String theatre) {
    this.theatre = theatre;
  }


  public String getIsPackage() {
    return isPackage;
  }


  public void setIsPackage(String isPackage) {
    this.isPackage = isPackage;
  }


  public String getCount() {
    return count;
  }


  public void setCount(String count) {
    this.count = count;
  }


  public String getShowDate() {
    return showDate;
  }


  public void setShowDate(String showDate) {
    this.showDate = showDate;
  }


  public String getInputCount() {
    return inputCount;
  }


  public void setInputCount(String inputCount) {
    this.inputCount = inputCount;
  }


  public String getArea() {
    return area;
  }


  public void setArea(String area) {
    this.area = area;
  }


  public String getScreenings() {
    return screenings;
  }


  public void setScreenings(String screenings) {
    this.screenings = screenings;
  }


  public String getScreeningId() {
    return screeningId;
  }


  public void setScreeningId(String screeningId) {
    this.screeningId = screeningId;
  }


  public String getStandardName() {
    return standardName;
  }


  public void setStandardName(String standardName) {
    this.standardName = standardName;
  }
  
  
}
