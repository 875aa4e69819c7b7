/*
 * Carries the visitors returned for one-click import alongside the inherited code and message.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;
import com.aldavan.module.buyticket.model.PeopleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键导入的游客列表（getVisitor 的返回）
 */
public class BulkImportMemberMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list so callers can iterate even when parsing left it unset.
	 */
	private List<PeopleInfo> infos = new ArrayList<PeopleInfo>();

	public List<PeopleInfo> getInfos() {
		return infos;
	}

	public void setInfos(List<PeopleInfo> infos) {
		this.infos = infos;
	}

}
