/*
 * Turns one JSON object into a PeopleInfo by copying card, name and buyMobile into card, name and
 * tel.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * @ClassName: BulkImportInfoParser
 * @Description: TODO(导游批量导入信息解析)
 * 
 */
public class BulkImportInfoParser extends AbstractParser<PeopleInfo> {

	@Override
	public PeopleInfo parseInner(String parser) throws Exception {
		PeopleInfo message = new PeopleInfo();

		JSONObject json = new JSONObject(parser);

		// Lower-cases every uppercase X in the card value, so "12X" is stored as "12x". Values
		// without X are copied unchanged.
		if (getString(json, "card").contains("X")) {
			message.setCard(getString(json, "card").replace("X", "x"));
		} else {
			message.setCard(getString(json, "card"));
		}

		message.setName(getString(json, "name"));
		message.setTel(getString(json, "buyMobile"));

		return message;
	}

}
