/*
 * Reply model for one scene: its id, name and level plus two lists kept as text. SceneInfoParser
 * fills every field, and the code, message and response time come from ReturnMessage.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.ReturnMessage;

/**
 * 景点及其门票（queryScene 的返回）。list、listPresent 为 JSON 数组文本；没有 listPresent 时为 null
 */
public class SceneInfo extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private String sceneId;
	private String sceneName;
	private String sceneLevel;
	/**
	 * Holds the text exactly as the parser read it; nothing here checks that it is a valid array.
	 */
	private String list;
	private String listPresent;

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

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getListPresent() {
		return listPresent;
	}

	public void setListPresent(String listPresent) {
		this.listPresent = listPresent;
	}

}
