/*
 * Reply model for the scene list; ticketInfos starts as an empty list, so a reply whose body could
 * not be parsed still gives an empty list rather than null.
 */
package com.aldavan.module.buyticket.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点列表（queryScenes 的返回）
 */
public class BuyticketInfo extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private List<TicketInfo> ticketInfos = new ArrayList<TicketInfo>();

	public List<TicketInfo> getTicketInfos() {
		return ticketInfos;
	}

	public void setTicketInfos(List<TicketInfo> ticketInfos) {
		this.ticketInfos = ticketInfos;
	}

}
