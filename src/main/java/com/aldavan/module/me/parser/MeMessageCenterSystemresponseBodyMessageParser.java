/*
 * Plugs MeMessageCenterSystemresponseBodyMessage into AbstractParser as the result type. Its
 * parseInner ignores the input and returns null.
 */
package com.aldavan.module.me.parser;

import com.aldavan.module.me.model.MeMessageCenterSystemresponseBodyMessage;
import com.aldavan.parser.AbstractParser;

/**
 * 系统消息的解析
 * 
 *
 */
public class MeMessageCenterSystemresponseBodyMessageParser extends AbstractParser<MeMessageCenterSystemresponseBodyMessage> {

	@Override
	protected MeMessageCenterSystemresponseBodyMessage parseInner(String parser)
			throws Exception {
		return null;
	}

}
