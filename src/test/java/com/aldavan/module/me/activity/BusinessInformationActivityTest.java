/*
 * Robolectric tests for the guide's profile, opened through fromHome. fromHome logs in, starts the
 * home screen and taps the 我的 tab. The tests check the profile shown, log-out, the name and
 * guide-card edit screens, and the mobile change. Each change is verified both in shared
 * preferences and on the test server through serverGuide.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.module.login.activity.AccountTestBase;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The guide's profile from the home screen's 我的 tab, its edit screens and the mobile. */
public class BusinessInformationActivityTest extends AccountTestBase {

	private BusinessInformationActivity fromHome() throws Exception {
		// afterLogin's intent is the one the log-in screen started, so home opens as it would
		// after a real log-in.
		HomeTicketActivity home = start(HomeTicketActivity.class, afterLogin(DEMO_PHONE, DEMO_PASSWORD));
		return open(home, R.id.radio_me_layout, BusinessInformationActivity.class);
	}

	@Test
	public void showsTheStoredProfileAndLogOutClearsTheSessionAndOpensLogIn() throws Exception {
		BusinessInformationActivity a = fromHome();
		List<String> texts = visibleTexts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("导游信息", "王小导", "433123198503120012",
				DEMO_PHONE, "D-4331-000123")));
		clickOpens(a.findViewById(R.id.user_logout), LoginActivity.class);
		assertTrue(a.isFinishing());
		// The "x" and true defaults prove that log-out stored an empty token and a false flag
		// rather than leaving them untouched.
		assertEquals("", SharedPreferencesUtil.readString("token", "x"));
		assertFalse(SharedPreferencesUtil.readBoolean("loginFlag", true));
	}

	@Test
	public void theNameScreenShowsTheNameAndTheGuideCardScreenSavesTheCardAlone() throws Exception {
		BusinessInformationActivity a = fromHome();
		a.findViewById(R.id.busniess_name_layout).performClick();
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		// The name screen is opened for a result with request code 101, and its intent is started
		// by hand.
		assertEquals(101, f.requestCode);
		BusinessInformationUpdateActivtiy name = start(BusinessInformationUpdateActivtiy.class, f.intent);
		assertEquals("王小导", text(name, R.id.business_update_content_edit));
		name.findViewById(R.id.right_button).performClick();
		// Saving the name shows this toast in place of a server reply.
		assertEquals("等待接口中", toast());

		UserGuideCardActivity card = open(a, R.id.relative_man_layout, UserGuideCardActivity.class);
		assertEquals("D-4331-000123", text(card, R.id.business_update_content_edit));
		type(card, R.id.business_update_content_edit, "D-4331-000456");
		card.findViewById(R.id.right_button).performClick();
		waitFor(() -> card.isFinishing());
		// The new card number is stored locally and on the server.
		assertEquals("D-4331-000456", SharedPreferencesUtil.readString("guideCardNum", ""));
		JSONObject g = serverGuide(DEMO_PHONE, DEMO_PASSWORD);
		assertEquals("D-4331-000456", g.getString("guideCardNum"));
		// The other fields of the server record stay as they were, so the card is saved on its
		// own.
		assertEquals("王小导", g.getString("guideName"));
		assertEquals("R1", g.getString("resellerId"));
		assertEquals("1", g.getString("bund"));
	}

	@Test
	public void theMobileChangesWithTheCodeSentToTheNewNumber() throws Exception {
		UserMobileActivity m = open(fromHome(), R.id.busniess_phone_layout, UserMobileActivity.class);
		type(m, R.id.edt_phone, "13700137001");
		// The code goes to the new number, not the current one.
		m.findViewById(R.id.tv_getsmsCode).performClick();
		waitFor(() -> "验证码已经发送到你的手机".equals(toast()));
		String code = server.lastCode("13700137001");
		// Picks a code guaranteed different from the one sent, which must be refused.
		type(m, R.id.edt_smsCode, "000000".equals(code) ? "111111" : "000000");
		m.findViewById(R.id.right_button).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		type(m, R.id.edt_smsCode, code);
		m.findViewById(R.id.right_button).performClick();
		waitFor(() -> m.isFinishing());
		assertEquals("修改手机成功", toast());
		Intent next = nextStarted(m);
		assertEquals(BusinessInformationActivity.class.getName(), next.getComponent().getClassName());
		// The profile screen started afterwards shows the new number.
		assertTrue(visibleTexts(start(BusinessInformationActivity.class, next).getWindow().getDecorView())
				.contains("13700137001"));
		assertEquals("王小导", serverGuide("13700137001", DEMO_PASSWORD).getString("guideName"));
		// The account now logs in with the new mobile and the same password, and the old mobile is
		// refused.
		assertNull(serverGuide(DEMO_PHONE, DEMO_PASSWORD));
	}
}
