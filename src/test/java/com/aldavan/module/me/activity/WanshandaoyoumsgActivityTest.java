/*
 * Completes a guide's profile on WanshandaoyoumsgActivity, opened with the intent produced by
 * logging in as 13900139000. The main path scans an ID card, types a guide number, picks an agency
 * from the suggestions and sets a new password. It then expects the screen to finish into
 * HomeTicketActivity, with bund and guidename stored locally and the new details on the server.
 * The other test shows that invalid input is refused before anything is sent.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.module.login.activity.AccountTestBase;
import com.aldavan.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The guide with an incomplete profile completes it after logging in. */
public class WanshandaoyoumsgActivityTest extends AccountTestBase {

	private ActivityController<WanshandaoyoumsgActivity> profileScreen() throws Exception {
		return Robolectric.buildActivity(WanshandaoyoumsgActivity.class, afterLogin("13900139000", "123456")).setup();
	}

	@Test
	public void scanAgencyAndPasswordCompleteTheProfileThenHome() throws Exception {
		ActivityController<WanshandaoyoumsgActivity> c = profileScreen();
		WanshandaoyoumsgActivity a = c.get();
		assertEquals("完善导游信息", text(a, R.id.top_title));
		assertEquals("李新", text(a, R.id.tv_name));
		assertEquals("13900139000", text(a, R.id.et_mobile));

		// the scanner stand-in hands name and ID over through prefs, read when the screen resumes
		a.findViewById(R.id.saomiao_card).performClick();
		scanCard(c, "李新民", "110101199208150023");
		assertEquals("李新民", text(a, R.id.tv_name));
		assertEquals("110101199208150023", text(a, R.id.card));

		type(a, R.id.et_guide_num, "D-1101-000777");
		// The suggestion picked for 张家界 fills in the full agency name, and the suggestion list is
		// hidden again.
		suggest(a, R.id.et_lvxingshe, "张家界", R.id.touristName_list);
		assertEquals("张家界假日旅行社", text(a, R.id.et_lvxingshe));
		assertEquals(View.GONE, a.findViewById(R.id.touristName_list).getVisibility());
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_password2, "abc123");
		a.findViewById(R.id.btn_upload).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(HomeTicketActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertEquals("1", SharedPreferencesUtil.readString("bund", ""));
		assertEquals("李新民", SharedPreferencesUtil.readString("guidename", ""));

		// The guide is looked up with the new password abc123, and the chosen agency appears as
		// resellerId R2.
		JSONObject g = serverGuide("13900139000", "abc123");
		assertEquals("李新民", g.getString("guideName"));
		assertEquals("110101199208150023", g.getString("guideIdCard"));
		assertEquals("D-1101-000777", g.getString("guideCardNum"));
		assertEquals("R2", g.getString("resellerId"));
		assertEquals("1", g.getString("bund"));
	}

	@Test
	public void differingPasswordsOrABadIdNumberSendNothing() throws Exception {
		WanshandaoyoumsgActivity a = profileScreen().get();
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_password2, "abc124");
		a.findViewById(R.id.btn_upload).performClick();
		assertEquals("两次密码输入不一致!", toast());
		type(a, R.id.et_password2, "abc123");
		// The ID number is changed only after the passwords match, so the second toast comes from
		// the ID check.
		type(a, R.id.card, "430802198801010035");
		a.findViewById(R.id.btn_upload).performClick();
		assertEquals("身份证无效，不是合法的身份证号码", toast());
		assertFalse(a.isFinishing());
		// Nothing reached the server: the guide is still found under the old password 123456, and
		// bund stays 0.
		assertEquals("0", serverGuide("13900139000", "123456").getString("bund"));
	}
}
