/*
 * Robolectric tests for guide registration from the log-in screen. fill types name, phone and ID
 * number and submits, while optional fields are typed beforehand. A success is checked end to end:
 * the pop-up appears, the log-in screen comes back with the mobile filled in, and the password the
 * server sent logs in. The stored guide record is then read back through serverGuide.
 */
package com.aldavan.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.PopupWindow;

import com.aldavan.R;
import com.aldavan.module.me.activity.WanshandaoyoumsgActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A guide registers from the log-in screen. */
public class ZhuCheActivityTest extends AccountTestBase {

	private ZhuCheActivity open() {
		return open(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_zhuce, ZhuCheActivity.class);
	}

	private static void fill(ZhuCheActivity a, String phone, String idCard) {
		// The name is padded with spaces; the stored record holds it trimmed.
		type(a, R.id.et_name, " 赵新导 ");
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_idcard, idCard);
		a.findViewById(R.id.confirm_button).performClick();
	}

	@Test
	public void registeringShowsThePopupThenLogInWhereTheSentPasswordWorks() throws Exception {
		ZhuCheActivity a = open();
		assertEquals("导游魔方APP注册", text(a, R.id.top_title));
		type(a, R.id.et_dyz, "D-4331-000999");
		type(a, R.id.et_email, "zhao@example.com");
		fill(a, "13700137000", "433101199003070019");
		waitFor(() -> popupWindow() != null);
		PopupWindow popup = popupWindow();
		assertTrue(popup.isShowing());
		assertTrue(visibleTexts(popup.getContentView()).contains("注册成功"));
		// Confirming the pop-up opens log-in and closes registration.
		Intent next = clickOpens(popup.getContentView().findViewById(R.id.confirm_button), LoginActivity.class);
		assertTrue(a.isFinishing());

		// the log-in screen offers the registered mobile; the password the server sent logs in, profile to complete
		LoginActivity login = start(LoginActivity.class, next);
		assertEquals("13700137000", text(login, R.id.ed_mobile));
		// The password is the last code the server sent to the new mobile.
		type(login, R.id.ed_password, server.lastCode("13700137000"));
		login.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(WanshandaoyoumsgActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		JSONObject g = serverGuide("13700137000", server.lastCode("13700137000"));
		assertEquals("赵新导", g.getString("guideName"));
		assertEquals("433101199003070019", g.getString("guideIdCard"));
		assertEquals("D-4331-000999", g.getString("guideCardNum"));
		assertEquals("zhao@example.com", g.getString("guideEmail"));
		// A new registration is stored with bund "0", whereas the seeded demo guide has "1".
		assertEquals("0", g.getString("bund"));
	}

	@Test
	public void aBadPhoneOrIdNumberOrAMobileAlreadyRegisteredIsRefused() throws Exception {
		ZhuCheActivity a = open();
		// A ten-digit phone is refused on the screen.
		fill(a, "1370013700", "433101199003070019");
		assertEquals("手机号码格式不正确", toast());
		// An ID number off by its last digit is refused.
		fill(a, "13700137000", "433101199003070018");
		assertEquals("身份证无效，不是合法的身份证号码", toast());
		// A mobile already registered is refused by the server after the request.
		fill(a, DEMO_PHONE, "433101199003070019");
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(popupWindow());
		assertFalse(a.isFinishing());
		// None of the refused attempts sent a password to the new mobile.
		assertNull(server.lastCode("13700137000"));
	}
}
