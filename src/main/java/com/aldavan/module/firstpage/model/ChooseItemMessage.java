/*
 * Returns a list of ChooseItemInfo options alongside the inherited code and message.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项列表
 */
public class ChooseItemMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default, so a reply that sets nothing still yields a usable list.
	 */
	private List<ChooseItemInfo> infos = new ArrayList<ChooseItemInfo>();

	public List<ChooseItemInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<ChooseItemInfo> infos) {
		this.infos = infos;
	}

}
