/*
 * Gives every reply parser one entry point: parse runs the subclass's parseInner on the raw text,
 * then, only for ReturnMessage results, reads the outermost object again and fills code, message,
 * token and reSponseTime. getString is the shared key reader that subclasses use.
 */
package com.aldavan.parser;

import org.json.JSONObject;

import com.aldavan.model.BaseType;
import com.aldavan.model.ReturnMessage;

/**
 * 解析基类：子类解析数据部分，公共的 code、message、token、reSponseTime 在这里从返回的最外层取出
 */
public abstract class AbstractParser<T extends BaseType> implements Parser<T> {

	@Override
	public T parse(String data) throws Exception {
		T result = parseInner(data);
		if (result instanceof ReturnMessage) {
			JSONObject json = new JSONObject(data);
			ReturnMessage message = (ReturnMessage) result;
			// The has checks keep what parseInner set when the key is absent, while token and
			// reSponseTime are always written and become "" when missing.
			if (json.has("code")) {
				message.setCode(getString(json, "code"));
			}
			if (json.has("message")) {
				message.setMessage(getString(json, "message"));
			}
			message.setToken(getString(json, "token"));
			message.setReSponseTime(getString(json, "reSponseTime"));
		}
		return result;
	}

	protected abstract T parseInner(String data) throws Exception;

	/**
	 * 取 key 的值作文本：没有该 key 时为 ""，JSON null 为 "null"，对象和数组为其 JSON 文本
	 */
	protected String getString(JSONObject json, String key) {
		// A null object is treated like a missing key.
		if (json == null || !json.has(key)) {
			return "";
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return "null";
		}
		return value.toString();
	}
}
