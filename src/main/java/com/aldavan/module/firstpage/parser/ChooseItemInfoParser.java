/*
 * Builds a ChooseItemInfo from a JSON object that uses either name/id or productName/productId
 * keys. When neither name nor productName is present, an empty item is returned.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.firstpage.model.ChooseItemInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * @ClassName: ChooseItemInfoParser
 * @Description: TODO(选择项解析器)
 * 
 */
public class ChooseItemInfoParser extends AbstractParser<ChooseItemInfo> {

	@Override
	public ChooseItemInfo parseInner(String parser) throws Exception {
		// Prints the raw input to standard output before it is parsed.
		System.out.println("ChooseItemInfo" + parser.toString());
		ChooseItemInfo message = new ChooseItemInfo();

		JSONObject json = new JSONObject(parser);

		// The name/id pair wins when both name and productName are present.
		if (json.has("name")) {
			message.setName(getString(json, "name"));

			message.setId(getString(json, "id"));
		} else if (json.has("productName")) {
			message.setName(getString(json, "productName"));

			message.setId(getString(json, "productId"));
		}

		return message;
	}

}
