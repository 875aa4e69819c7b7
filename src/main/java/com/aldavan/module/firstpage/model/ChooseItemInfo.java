/*
 * Mutable, serializable pair of a display name and an id, both strings, for one selectable option;
 * nothing checks either value.
 */
package com.aldavan.module.firstpage.model;

import com.aldavan.model.BaseType;

import java.io.Serializable;

/**
 * 选择项（名称与编号）
 */
public class ChooseItemInfo implements BaseType, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
