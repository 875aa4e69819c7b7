/*
 * Extends ReturnMessage with a list of infos entries and a separate String named list, both read
 * and written through plain accessors with no checks.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: SalesStatisticsDetailsInfo
 * @Description: TODO(销售统计数据)
 * 
 */
public class SalesStatisticsDetailsInfo extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList, so getInfos returns a usable list until setInfos replaces it,
	 * which may be with null.
	 */
	private List<infos> Infos = new ArrayList<infos>();

	private String list;

	public List<infos> getInfos() {
		return Infos;
	}

	public void setInfos(List<infos> infos) {
		Infos = infos;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

}
