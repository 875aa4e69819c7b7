/*
 * Turns the scene list reply into a BuyticketInfo: code and message come from the top level, then
 * responseBody is read as an object whose list holds one JSON object per scene, copied field by
 * field into a TicketInfo.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.buyticket.model.BuyticketInfo;
import com.aldavan.module.buyticket.model.TicketInfo;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景点列表的解析器（queryScenes）：responseBody 为分页对象，list 中每项为一个景点
 */
public class BuyticketInfoParser extends AbstractParser<BuyticketInfo> {

	@Override
	protected BuyticketInfo parseInner(String parser) throws Exception {
		BuyticketInfo message = new BuyticketInfo();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		// Errors here are swallowed; the rows are set only after the loop ends, so a failure
		// partway through keeps the default empty list, not the rows read so far.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			JSONArray listJson = new JSONArray(getString(body, "list"));
			List<TicketInfo> infos = new ArrayList<TicketInfo>();
			for (int i = 0; i < listJson.length(); i++) {
				JSONObject item = listJson.getJSONObject(i);
				TicketInfo info = new TicketInfo();
				info.setSceneId(getString(item, "sceneId"));
				info.setSceneName(getString(item, "sceneName"));
				info.setSceneLevel(getString(item, "sceneLevel"));
				info.setRetailPrice(getString(item, "retailPrice"));
				info.setMarketPrice(getString(item, "marketPrice"));
				info.setTheatre(getString(item, "theatre"));
				info.setIsUnique(getString(item, "isUnique"));
				infos.add(info);
			}
			message.setTicketInfos(infos);
		} catch (Exception e) {
		}
		return message;
	}

}
