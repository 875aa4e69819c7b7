/*
 * Parses a single scene reply: code, message and reSponseTime from the top level, then the scene
 * fields and the ticket list text from responseBody. Unlike the other reply parsers shown, it also
 * keeps the response time.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.buyticket.model.SceneInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

/**
 * 景点详情的解析器（queryScene）：list、listPresent 保留为 JSON 数组文本，由界面再解析
 */
public class SceneInfoParser extends AbstractParser<SceneInfo> {

	@Override
	protected SceneInfo parseInner(String parser) throws Exception {
		SceneInfo message = new SceneInfo();
		JSONObject json = new JSONObject(parser);
		message.setCode(getString(json, "code"));
		message.setMessage(getString(json, "message"));
		message.setReSponseTime(getString(json, "reSponseTime"));
		// Errors in the body are swallowed; fields read before the failure keep their values.
		try {
			JSONObject body = new JSONObject(getString(json, "responseBody"));
			message.setSceneId(getString(body, "sceneId"));
			message.setSceneName(getString(body, "sceneName"));
			message.setSceneLevel(getString(body, "sceneLevel"));
			message.setList(getString(body, "list"));
			// listPresent stays null when the reply has none, so callers skip it.
			if (body.has("listPresent") && !body.isNull("listPresent")) {
				message.setListPresent(getString(body, "listPresent"));
			}
		} catch (Exception e) {
		}
		return message;
	}

}
