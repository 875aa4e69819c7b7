/*
 * Wallet flow response holding the list of per-day InputSpendInfoMessage entries, which stays
 * empty until setInfos replaces it.
 */
package com.aldavan.module.me.model;

import com.aldavan.model.ReturnMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包收支记录（queryFlows 的返回）
 */
public class InputSpendMessage extends ReturnMessage {

	private static final long serialVersionUID = 1L;

	private List<InputSpendInfoMessage> infos = new ArrayList<InputSpendInfoMessage>();

	public List<InputSpendInfoMessage> getInfos() {
		return infos;
	}

	public void setInfos(List<InputSpendInfoMessage> infos) {
		this.infos = infos;
	}

}
