package com.aldavan.module.login.activity;

import com.aldavan.AppTestBase;

import org.json.JSONObject;

/** The guide-account screens. Steps shared by their tests. */
public abstract class AccountTestBase extends AppTestBase {

	/** What the server holds: the body of its log-in reply for this mobile and password, null when refused. */
	protected static JSONObject serverGuide(String mobile, String password) throws Exception {
		JSONObject o = call(new JSONObject().put("method", "loginGuide").put("guidePhoneNum", mobile)
				.put("password", password).toString());
		return "10000".equals(o.optString("code")) ? o.getJSONObject("responseBody") : null;
	}
}
