package com.aldavan.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.model.ReturnMessage;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;

import org.json.JSONObject;

/** Issue 9: the guide-account screens. Steps shared by their tests. */
public abstract class AccountTestBase extends AppTestBase {

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks a view and starts the screen it opened, with the intent it was given. */
	protected <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		Intent next = nextStarted(from);
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** What the server holds: the body of its log-in reply for this mobile and password, null when refused. */
	protected static JSONObject serverGuide(String mobile, String password) throws Exception {
		final String[] reply = new String[1];
		String json = new JSONObject().put("method", "loginGuide").put("guidePhoneNum", mobile)
				.put("password", password).toString();
		new RequestJob("http://test.example/appapi/api", json, new AbstractParser<ReturnMessage>() {
			@Override
			protected ReturnMessage parseInner(String text) {
				reply[0] = text;
				return new ReturnMessage();
			}
		}, 1).doRequest();
		waitFor(() -> reply[0] != null);
		JSONObject o = new JSONObject(reply[0]);
		return "10000".equals(o.optString("code")) ? o.getJSONObject("responseBody") : null;
	}
}
