/*
 * Serializable holder for one area's ticket figures, kept as strings, together with its list of
 * scene tickets.
 */
package com.oblaria.module.bean;

import com.aldavan.module.buyticket.model.SceneTicketInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {
	private static final long serialVersionUID = 1L;
	private String are;
	private String id;
	private String cc;

	private String areaname;

	private String buycount;

	/**
	 * Starts as "0", so reading the seated count before it is set gives a numeric string, while
	 * the other counts stay null until set.
	 */
	private String seatedcount = "0";

	private String totalcount;

	private List<SceneTicketInfo> list;

	/**
	 * On first call with no list set, creates and stores an empty list, so callers can add to the
	 * result directly; after setList(null) the next call creates a new empty list.
	 */
	public List<SceneTicketInfo> getList() {
		if (list == null) {
			list = new ArrayList<SceneTicketInfo>();
		}
		return list;
	}

	public void setList(List<SceneTicketInfo> list) {
		this.list = list;
	}

	public String getAre() {
		return are;
	}

	public void setAre(String are) {
		this.are = are;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getBuycount() {
		return buycount;
	}

	public void setBuycount(String buycount) {
		this.buycount = buycount;
	}

	public String getSeatedcount() {
		return seatedcount;
	}

	public void setSeatedcount(String seatedcount) {
		this.seatedcount = seatedcount;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

}
