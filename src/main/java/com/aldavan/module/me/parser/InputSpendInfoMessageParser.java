/*
 * Maps one wallet income or expense JSON object onto an InputSpendInfoMessage, copying deposit,
 * withdraw, createTime and type as strings. No code or message is set.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.InputSpendInfoMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 钱包收入，支出记录
 * 			
 */
public class InputSpendInfoMessageParser extends AbstractParser<InputSpendInfoMessage>{

	@Override
	protected InputSpendInfoMessage parseInner(String parser) throws Exception {
		InputSpendInfoMessage message = new InputSpendInfoMessage();
		JSONObject json = new JSONObject(parser);
		message.setDeposit(this.getString(json, "deposit"));   //所有收入总和
		message.setWithdraw(this.getString(json, "withdraw")); //所有支出总和
		message.setCreateTime(this.getString(json, "createTime")); //详细或总收入支出时间
		message.setType(this.getString(json, "type")); //类型是收入或支出
		return message;
	}

}
