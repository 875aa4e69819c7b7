/*
 * Serializable record for one seating area: an id, area name and codes, plus bought, seated and
 * total counts kept as strings, and a list of scene ticket entries. Being Serializable lets it
 * travel in an Intent extra or Bundle. Its only logic is the list getter, which lazily creates the
 * list.
 */
package com.aldavan.module.bean;

import com.aldavan.module.buyticket.model.SceneTicketInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Data implements Serializable {
	/**
	 * Creates and stores an empty list the first time the list is read while unset, so callers
	 * never get null and can add to the result directly. A later setList(null) brings back the
	 * lazy path.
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

	private static final long serialVersionUID = 1L;
	private String are;
	private String id;
	private String cc;
	private String areaname;
	private String buycount;
	/**
	 * Starts at "0" rather than null, so a record whose seated count is never set still reads as
	 * zero.
	 */
	private String seatedcount = "0";
	private String totalcount;
	private List<SceneTicketInfo> list;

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
