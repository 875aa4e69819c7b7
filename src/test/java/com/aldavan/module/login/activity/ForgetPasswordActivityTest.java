/*
 * Robolectric tests for the forgotten-password flow reached from the log-in screen's link. askCode
 * sends the code and reset submits it with a new password. The tests then check the account
 * directly against the test server through serverGuide, which returns null when a log-in is
 * refused.
 */
package com.aldavan.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.aldavan.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A guide resets a forgotten password by SMS code from the log-in screen. */
public class ForgetPasswordActivityTest extends AccountTestBase {

	/**
	 * Returns right after tapping, without waiting, so callers wait for the toast themselves.
	 */
	private ForgetPasswordActivity askCode(String mobile) throws Exception {
		ForgetPasswordActivity a = open(Robolectric.buildActivity(LoginActivity.class).setup().get(),
				R.id.tv_forget_password, ForgetPasswordActivity.class);
		assertEquals("找回密码", text(a, R.id.top_title));
		type(a, R.id.ed_mobile, mobile);
		a.findViewById(R.id.btn_getcode).performClick();
		return a;
	}

	private static void reset(ForgetPasswordActivity a, String code, String password) {
		type(a, R.id.et_code, code);
		type(a, R.id.ed_password, password);
		type(a, R.id.ed_password2, password);
		a.findViewById(R.id.confirm_button).performClick();
	}

	@Test
	public void theCodeAndANewPasswordResetItAndTheNewPasswordLogsIn() throws Exception {
		ForgetPasswordActivity a = askCode(DEMO_PHONE);
		waitFor(() -> "请等待查收验证码".equals(toast()));
		// The code the test server recorded as sent to this mobile.
		reset(a, server.lastCode(DEMO_PHONE), "654321");
		waitFor(() -> a.isFinishing());

		afterLogin(DEMO_PHONE, "654321");
		// Once reset, the old password no longer logs in.
		assertNull(serverGuide(DEMO_PHONE, DEMO_PASSWORD));
	}

	@Test
	public void aBadPhoneSendsNothingAndAWrongCodeIsRefused() throws Exception {
		// A ten-digit number is refused on the screen, so no code reaches the server.
		askCode("1380013800");
		assertEquals("手机号码输入不正确", toast());
		assertNull(server.lastCode("1380013800"));

		ForgetPasswordActivity a = askCode(DEMO_PHONE);
		waitFor(() -> "请等待查收验证码".equals(toast()));
		// Guarantees a code different from the one sent.
		String wrong = "000000".equals(server.lastCode(DEMO_PHONE)) ? "111111" : "000000";
		reset(a, wrong, "654321");
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(a.isFinishing());
		assertEquals("654321", text(a, R.id.ed_password));
		assertNull(serverGuide(DEMO_PHONE, "654321"));
		// The refused attempt leaves the typed password in place and the server's password
		// unchanged.
		assertNotNull(serverGuide(DEMO_PHONE, DEMO_PASSWORD));
	}
}
