/*
 * Robolectric tests for guide log-in. They cover where a success leads, what it stores in shared
 * preferences, a refused password, and the result code when log-in is started for a result.
 */
package com.aldavan.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldavan.AppTestBase;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.module.me.activity.WanshandaoyoumsgActivity;
import com.aldavan.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void demoGuideLogsInAndGoesHome() throws Exception {
		assertEquals(HomeTicketActivity.class.getName(), afterLogin(DEMO_PHONE, DEMO_PASSWORD).getComponent().getClassName());
		assertEquals("王小导", SharedPreferencesUtil.readString("guidename", ""));
		assertEquals(DEMO_PHONE, SharedPreferencesUtil.readString("userTel", ""));
		// A successful log-in leaves a non-empty session token.
		assertFalse(SharedPreferencesUtil.readString("token", "").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		// Returns the screen right after submitting; the wait below is for the server's refusal.
		LoginActivity login = login(DEMO_PHONE, "999999");
		waitFor(() -> toast() != null);
		assertFalse(SharedPreferencesUtil.readBoolean("loginFlag", false));
		assertNull(nextStarted(login));
		// A refusal stores no log-in flag, starts nothing and keeps the screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void incompleteProfileGoesToCompletingIt() throws Exception {
		// This seeded account has an incomplete profile, so log-in leads to the profile screen
		// instead of home.
		assertEquals(WanshandaoyoumsgActivity.class.getName(), afterLogin("13900139000", "123456").getComponent().getClassName());
	}

	@Test
	public void loginForAResultAnswers101() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		caller.startActivityForResult(new Intent(caller, LoginActivity.class), 1);
		// When started for a result, the log-in screen finishes with result code 101 for its
		// caller.
		assertEquals(101, shadowOf(logInAgain(caller)).getResultCode());
	}
}
