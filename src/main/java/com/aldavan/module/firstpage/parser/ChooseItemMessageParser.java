/*
 * Parses a response envelope: code and message come from the top level. The responseBody string is
 * then read as a JSON array, and each element is handed to ChooseItemInfoParser to build the item
 * list.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.module.firstpage.model.ChooseItemMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: ChooseItemMessageParser
 * @Description: TODO(选择项解析器)
 * 
 */
public class ChooseItemMessageParser extends AbstractParser<ChooseItemMessage> {

	@Override
	public ChooseItemMessage parseInner(String parser) throws Exception {
		System.out.println("ChooseItemMessage" + parser.toString());
		ChooseItemMessage message = new ChooseItemMessage();

		JSONObject json = new JSONObject(parser);

		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));

		// Any exception in this block is swallowed, for example a body that is not an array or one
		// element that fails. setInfos runs only after the whole loop, so a single failure leaves
		// infos unset while code and message stay filled.
		try {

			String content = getString(json, "responseBody");
			List<ChooseItemInfo> infos = new ArrayList<ChooseItemInfo>();
			JSONArray listJson = new JSONArray(content);
			int size = listJson.length();
			for (int i = 0; i < size; i++) {
				// Each element is passed on as its string form, and a fresh ChooseItemInfoParser
				// is made for every element.
				infos.add(new ChooseItemInfoParser().parseInner(listJson
						.getString(i)));
			}

			message.setInfos(infos);
		} catch (Exception e) {

		}

		return message;
	}

}
