/*
 * Joins the first candidate word of each ws entry from one dictation result into a single text.
 */
package com.aldavan.xunfei;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析
 */
public class XFJsonParser {

	/**
	 * 一段听写结果 {"sn":n,"ws":[{"cw":[{"w":"..."}]}]} 的文字：每个 ws 取第一个候选词，依次连接
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			if (words != null) {
				for (int i = 0; i < words.length(); i++) {
					JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
					if (candidates != null && candidates.length() > 0) {
						// For ws [{cw:[{w:"a"},{w:"b"}]},{cw:[{w:"c"}]}] the text is "ac"; entries
						// with no candidates add nothing, and a JSON error is logged and returns
						// whatever was joined so far.
						text.append(candidates.getJSONObject(0).optString("w"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
