/*
 * Reads only product_name and start_time from a JSON object into a PresentSonTicketInfoMessage and
 * ignores any other keys.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.PresentSonTicketInfoMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * @ClassName: PresentSonTicketInfoMessageParser
 * @Description: TODO(免票数据解析)
 * 
 */
public class PresentSonTicketInfoMessageParser extends
		AbstractParser<PresentSonTicketInfoMessage> {

	/**
	 * Declared protected, unlike the public parseInner of the sibling parsers, so only
	 * AbstractParser's own flow or subclasses can call it.
	 */
	@Override
	protected PresentSonTicketInfoMessage parseInner(String parser)
			throws Exception {
		System.out.println("PresentSonTicketInfoMessage" + parser.toString());
		PresentSonTicketInfoMessage message = new PresentSonTicketInfoMessage();

		JSONObject json = new JSONObject(parser);

		message.setProduct_name(getString(json, "product_name"));
		message.setStart_time(getString(json, "start_time"));
		return message;
	}

}
