/*
 * Checks the show-time ticket screen of a scenic spot. Anonymous tickets are saved as a server
 * order and go straight to payment, while real-name tickets need a travel agency and go on to the
 * visitor list. The tests also cover a refused save and an expired session. open waits for the
 * spot name before any test touches the ticket rows.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aldavan.R;
import com.aldavan.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;

/** The show-time ticket screen, opened with the same extras as the ticket screen. */
public class ShowTimeContentActivityTest extends TicketTestBase {

	/**
	 * The screen is started with sceneIntent's extras, and waiting for the spot name keeps tests
	 * from reading the ticket rows before the scene has loaded.
	 */
	private static ShowTimeContentActivity open(String sceneId, String productType, String sceneName) throws Exception {
		ShowTimeContentActivity a = start(ShowTimeContentActivity.class, sceneIntent(sceneId, productType));
		waitFor(() -> sceneName.equals(text(a, R.id.scene_name)));
		return a;
	}

	@Test
	public void anonymousTicketsAreOrderedDirectlyAndGoToPayment() throws Exception {
		login();
		ShowTimeContentActivity a = open("S2", "1", "芙蓉镇");
		assertEquals("芙蓉镇成人票", text(row(a, R.id.ticket_type_list, 0), R.id.ticket_type_title));
		a.findViewById(R.id.play_time_layout).performClick();
		pickDate(1);
		String date = day(1);
		assertEquals(date, text(a, R.id.play_time));
		// Two taps on the first type's plus button give a count of 2. At 80.00 a ticket, the
		// single-ticket price checked in the last test, the total is 160.00.
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		a.findViewById(R.id.bottom_button).performClick();

		Intent pay = awaitStarted(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("160.00", pay.getStringExtra("totalPrice"));
		assertTrue(pay.getStringExtra("orderId").contains("MP"));
		// The parse only checks that avaBalance is a number; it throws otherwise.
		Float.parseFloat(pay.getStringExtra("avaBalance"));
		JSONObject o = order(pay.getStringExtra("orderId"));
		assertEquals("160.00", o.getString("orderAmount"));
		assertEquals(date, o.getString("startTime"));
		// The server order holds the same amount, the picked date as startTime, and the count on
		// its first line.
		assertEquals("2", o.getJSONArray("infos").getJSONObject(0).getString("count"));
	}

	@Test
	public void realNameTicketsGoOnToVisitorsWithTheList() throws Exception {
		login();
		ShowTimeContentActivity a = open("S1", "2", "凤凰古城");
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		a.findViewById(R.id.bottom_button).performClick();
		// With no agency chosen, the save is refused with a toast.
		assertEquals("请输入选择旅行社", toast());
		chooseAgency(a, "湘西", null);
		// a name edited after the choice no longer names the chosen agency
		type(a, R.id.tourist_name, "湘西之旅");
		a.findViewById(R.id.bottom_button).performClick();
		// Editing the name after the choice drops it, so nothing starts until the agency is chosen
		// again.
		assertNull(nextStarted(a));
		chooseAgency(a, "湘西", null);
		a.findViewById(R.id.bottom_button).performClick();
		Intent next = nextStarted(a);
		// The chosen agency id R1 travels to the visitor screen as StaResellerId.
		assertEquals("R1", next.getStringExtra("StaResellerId"));
		TicketAddPeopleActivity people = start(TicketAddPeopleActivity.class, next);
		assertEquals("凤凰古城团队成人票", text(row(people, R.id.ticket_people_list, 0), R.id.ticket_type_name));
	}

	@Test
	public void refusedOrderShowsTheServersMessage() throws Exception {
		login();
		ShowTimeContentActivity a = open("S2", "1", "芙蓉镇");
		// One tap on the second type gives a count of 1. The server refuses it, and the screen
		// shows the server's message as sent.
		row(a, R.id.ticket_type_list, 1).findViewById(R.id.add_num).performClick();
		a.findViewById(R.id.bottom_button).performClick();
		waitFor(() -> toast() != null);
		assertEquals("芙蓉镇三人同行票 的数量须为 3 的倍数", toast());
		assertNull(nextStarted(a));
	}

	@Test
	public void expiredSessionOnSaveLogsInAndSavesAgain() throws Exception {
		login();
		ShowTimeContentActivity a = open("S2", "1", "芙蓉镇");
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		// The token is spoiled after the scene loads, so only the save meets the expired session.
		// After logging in again the same save completes, for one ticket of 80.00.
		SharedPreferencesUtil.saveString("token", "expired");
		a.findViewById(R.id.bottom_button).performClick();
		waitFor(() -> toast() != null);
		assertEquals("登录已失效，请重新登录", toast());
		logInAgain(a);
		Intent pay = awaitStarted(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("80.00", order(pay.getStringExtra("orderId")).getString("orderAmount"));
	}
}
