package com.aldavan.util;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson sGson = new Gson();

	/** JSON 转为实体，字段名与 JSON 的 key 相同 */
	public static <T> T json2Bean(String json, Class<T> cls) {
		return sGson.fromJson(json, cls);
	}
}
