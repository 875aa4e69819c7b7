/*
 * Holds a response that adds a list of OrderMemberInfo to the ReturnMessage fields. The list
 * starts empty and is replaced whole by setInfo.
 */
package com.aldavan.module.ordermanage.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

public class UpdateCardInfoMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private List<OrderMemberInfo> info = new ArrayList<OrderMemberInfo>();

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<OrderMemberInfo> getInfo() {
		return info;
	}

	public void setInfo(List<OrderMemberInfo> info) {
		this.info = info;
	}

}
