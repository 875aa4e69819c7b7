/*
 * Wraps one HashMap from String keys to lists of PeopleInfo in a Serializable holder, so the map
 * can be passed as a single object.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.module.buyticket.model.PeopleInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: Mmap
 * @Description: TODO(接收传过来的map)
 * 
 */
public class Mmap implements Serializable {
	private HashMap<String, List<PeopleInfo>> mmap;

	/**
	 * Returns the stored map itself rather than a copy, so a caller's changes to it are seen by
	 * every holder of this object.
	 */
	public HashMap<String, List<PeopleInfo>> getMmap() {
		return mmap;
	}

	public void setMmap(HashMap<String, List<PeopleInfo>> mmap) {
		this.mmap = mmap;
	}

}
