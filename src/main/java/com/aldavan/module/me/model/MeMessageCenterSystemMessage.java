/*
 * System-message response whose list of entries starts empty and is replaced whole by setList, so
 * it holds whatever list the setter was given.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表（queryMessages 的返回）
 */
public class MeMessageCenterSystemMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private List<MeMessageCenterSystemresponseBodyListMessage> list = new ArrayList<MeMessageCenterSystemresponseBodyListMessage>();

	public List<MeMessageCenterSystemresponseBodyListMessage> getList() {
		return list;
	}

	public void setList(List<MeMessageCenterSystemresponseBodyListMessage> list) {
		this.list = list;
	}

}
