/*
 * Tests ordering seats for a theatre scene. contact fills the contact form for the chosen ticket
 * counts, and seats opens the seat screen and waits until every area shows its free seats. tap
 * stands in for the seat web page by handing its WebViewClient a URL built from the last loaded
 * one. sure confirms and returns the screen that was started, if any. seatsOf reads the saved
 * order back as its seat codes.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.aldavan.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Seats of a theatre product picked area by area on the seat page, and the order saved. */
public class ChooseSeatActivityTest extends TicketTestBase {

	/** From the show's tickets through the contact form to the seat screen ("jx": choose seats) or the automatic seats ("zd"). */
	private TicketAddPeopleActivity contact(int... counts) throws Exception {
		TicketAddPeopleActivity p = start(TicketAddPeopleActivity.class, chooseTickets("S4", "1", counts));
		assertEquals("去选座", text(p, R.id.tv_chooseSeat));
		// The contact form is the row at index counts.length, after the ticket rows.
		View form = row(p, R.id.ticket_people_list, counts.length);
		type(form, R.id.input_connect_people, "褚明");
		type(form, R.id.input_connect_people_phone, "13700000011");
		p.findViewById(R.id.buy_ticket).performClick();
		return p;
	}

	private ChooseSeatActivity seats(int... counts) throws Exception {
		TicketAddPeopleActivity p = contact(counts);
		ChooseSeatActivity s = start(ChooseSeatActivity.class, clickOpens(popup().findViewById(R.id.jx_button), ChooseSeatActivity.class));
		// the overview of all areas, as the drawer's first row shows it once the free seats are in
		waitFor(() -> {
			clickRow(s, R.id.content, 0);
			for (int i = 0; i < counts.length; i++) {
				// Every area row must read 余座 followed by a number; until all counts.length rows
				// do, the wait tries again.
				if (!text(row(s, R.id.lv_list, i), R.id.tv_num).matches("余座\\d+.*")) {
					return false;
				}
			}
			return true;
		});
		return s;
	}

	/** Opens an area from the drawer and taps seats on its page; the page's area code. */
	private static String tap(ChooseSeatActivity s, int drawerRow, String action, String seatNo) {
		clickRow(s, R.id.content, drawerRow);
		WebView page = (WebView) s.findViewById(R.id.wb_a);
		Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
		// The area code is the page's seatArea query, upper-cased, so seat codes read like A0101.
		String area = url.getQueryParameter("seatArea").toUpperCase();
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.getScheme() + "://" + url.getAuthority() + "/" + action + "/" + area + seatNo);
		return area;
	}

	private Intent sure(ChooseSeatActivity s) throws Exception {
		// Clearing earlier toasts lets the wait tell a new one apart; it ends on either a started
		// screen or a toast.
		ShadowToast.reset();
		s.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null || toast() != null);
		return nextStarted(s);
	}

	private static String seatsOf(String orderId) throws Exception {
		JSONArray lines = order(orderId).getJSONArray("infos");
		String seats = "";
		for (int i = 0; i < lines.length(); i++) {
			// Each order line's seat is followed by a semicolon, so two lines give e.g.
			// A0101;B0101;.
			seats += lines.getJSONObject(i).getString("seat") + ";";
		}
		return seats;
	}

	@Test
	public void seatsPickedInEachAreaAreOrdered() throws Exception {
		login();
		ChooseSeatActivity s = seats(1, 1);
		// Before any tap an area shows 40 free, one bought and none chosen, and confirming is
		// refused.
		assertTrue(visibleTexts(s.findViewById(R.id.lv_list)).contains("余座40  已购1张  已选0座"));
		s.findViewById(R.id.btn_sure).performClick();
		assertTrue(toast().endsWith("内还有未选的座位请继续选坐"));
		// Adding 0102 and 0101 and then removing 0102 leaves only 0101 chosen in the first area.
		tap(s, 1, "add", "0102");
		tap(s, 1, "add", "0101");
		tap(s, 1, "del", "0102");
		assertEquals("1", text(s, R.id.tv_yixuan));
		tap(s, 2, "add", "0101");
		Intent pay = sure(s);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("460.00", pay.getStringExtra("totalPrice"));
		assertEquals("A0101;B0101;", seatsOf(pay.getStringExtra("orderId")));
	}

	@Test
	public void takenSeatIsDroppedAndAnotherOneOrdered() throws Exception {
		login();
		// An earlier order today holds A0101, so area A starts with 39 free and choosing that seat
		// again is refused on confirm.
		saveOrder("{\"method\":\"saveGuideOrder\",\"sceneId\":\"S4\",\"startTime\":\"" + day(0) + "\",\"data\":\"P401:1:280.00:"
				+ day(0) + ":1:a:A0101\",\"buyName\":\"韩梅\",\"buyMobile\":\"13700000015\"}");
		ChooseSeatActivity s = seats(1);
		assertEquals("余座39  已购1张  已选0座", text(row(s, R.id.lv_list, 0), R.id.tv_num));
		tap(s, 1, "add", "0101");
		assertEquals(null, sure(s));
		assertEquals("你选的部分作为被占,请重新选座", toast());
		assertEquals("0", text(s, R.id.tv_yixuan));
		// The refused seat is dropped both from the count and from the checkedNum the page is
		// reloaded with.
		assertEquals("", Uri.parse(shadowOf((WebView) s.findViewById(R.id.wb_a)).getLastLoadedUrl()).getQueryParameter("checkedNum"));
		tap(s, 1, "add", "0102");
		assertEquals("A0102;", seatsOf(sure(s).getStringExtra("orderId")));
	}

	@Test
	public void automaticSeatsAreGivenByTheServer() throws Exception {
		login();
		TicketAddPeopleActivity p = contact(2);
		// zd skips the seat screen; the server assigns both seats, which are stored on one order
		// line as A0101,A0102.
		popup().findViewById(R.id.zd_button).performClick();
		Intent pay = awaitStarted(p);
		assertEquals("560.00", pay.getStringExtra("totalPrice"));
		assertEquals("A0101,A0102;", seatsOf(pay.getStringExtra("orderId")));
	}
}
