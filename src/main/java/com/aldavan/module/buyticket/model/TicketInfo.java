/*
 * Serializable bean for one row of the scene list reply, filled field by field by
 * BuyticketInfoParser and read by BuyticketAdapter. Prices stay strings as sent, so the adapter
 * puts the price sign in front without formatting, and an empty marketPrice leaves the
 * struck-through price blank.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 景点列表中的一个景点
 */
public class TicketInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String sceneId;
	private String sceneName;
	private String sceneLevel;
	private String retailPrice;
	private String marketPrice;
	/**
	 * String flags; BuyticketAdapter compares theatre with "1" and isUnique with "0" to choose
	 * which detail screen opens.
	 */
	private String theatre;
	private String isUnique;

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getSceneLevel() {
		return sceneLevel;
	}

	public void setSceneLevel(String sceneLevel) {
		this.sceneLevel = sceneLevel;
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

	public String getTheatre() {
		return theatre;
	}

	public void setTheatre(String theatre) {
		this.theatre = theatre;
	}

	public String getIsUnique() {
		return isUnique;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

}
