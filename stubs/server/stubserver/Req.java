package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One decoded request of the backend stand-in (see BackendServer): the request JSON, read leniently (every
 * value may come as a string or a number), and the reply's code and message, which an operation may set.
 */
final class Req {

	/** An operation refused: answered with its code and message and an empty body. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String message) {
			this("10005", message);
		}

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	final JsonObject json;
	String code = "10000";
	String message = "操作成功";

	Req(JsonObject json) {
		this.json = json;
	}

	boolean has(String key) {
		return json.has(key) && !json.get(key).isJsonNull();
	}

	/** The value as text: "" when absent or null; numbers as written; arrays and objects as JSON text. */
	String str(String key) {
		if (!has(key)) {
			return "";
		}
		JsonElement e = json.get(key);
		if (e.isJsonPrimitive()) {
			return e.getAsString().trim();
		}
		return e.toString();
	}

	/** A required value. */
	String need(String key, String what) {
		String v = str(key);
		if (v.length() == 0) {
			throw new Fail("10002", "缺少参数: " + what + " (" + key + ")");
		}
		return v;
	}

	int num(String key, int def) {
		String v = str(key);
		if (v.length() == 0) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			throw new Fail("10002", "参数格式错误: " + key + "=" + v);
		}
	}

	/** A JSON array, or a string holding one; an empty array when absent. */
	JsonArray array(String key) {
		if (!has(key)) {
			return new JsonArray();
		}
		JsonElement e = json.get(key);
		if (e.isJsonArray()) {
			return e.getAsJsonArray();
		}
		try {
			JsonElement parsed = JsonParser.parseString(e.getAsString());
			if (parsed.isJsonArray()) {
				return parsed.getAsJsonArray();
			}
		} catch (RuntimeException ex) {
			// not an array
		}
		throw new Fail("10002", "参数格式错误: " + key);
	}

	static String str(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}
}
