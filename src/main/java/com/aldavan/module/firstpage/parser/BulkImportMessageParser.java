/*
 * Parses the one-click import reply: code and message first, then the list inside the responseBody
 * object, with each element passed as JSON text to BulkImportInfoParser to become a PeopleInfo.
 */
package com.aldavan.module.firstpage.parser;

import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.firstpage.model.BulkImportMemberMessage;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一键导入游客的解析器（getVisitor）：responseBody 为分页对象，list 中每项为一位游客
 */
public class BulkImportMessageParser extends AbstractParser<BulkImportMemberMessage> {

	@Override
	protected BulkImportMemberMessage parseInner(String parser) throws Exception {
		BulkImportMemberMessage message = new BulkImportMemberMessage();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// Any failure inside this block, including a single bad element, skips setInfos, so the
		// message keeps its empty default list along with the code and message already set.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			JSONArray listJson = new JSONArray(getString(body, "list"));
			List<PeopleInfo> infos = new ArrayList<PeopleInfo>();
			for (int i = 0; i < listJson.length(); i++) {
				infos.add(new BulkImportInfoParser().parseInner(listJson
						.getString(i)));
			}
			message.setInfos(infos);
		} catch (Exception e) {
		}
		return message;
	}

}
