/*
 * Robolectric tests for the visitor-entry screen, which is reached by choosing tickets through
 * chooseTickets and reading the intent it would have started. Each test logs in, starts the screen
 * with that intent, and fills the form row that follows the ticket-type rows in
 * ticket_people_list. buy then taps buy, confirms the pop-up and waits for either the next screen
 * or a server dialog. The saved order is then read back from the test server by its id through
 * order, tickets and members. The login session lives in shared preferences and the
 * started-activity queue lives in Robolectric's shadows, so the steps must run in the order shown.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.util.SharedPreferencesUtil;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Visitors typed, spoken or scanned in, and the order saved. */
public class TicketAddPeopleActivityTest extends TicketTestBase {

	/** Types a visitor into the form row (row 1 after one ticket type) and taps add. */
	static void addVisitor(TicketAddPeopleActivity a, String name, String card, String phone) {
		// With a single ticket type, row 0 of the list is that type and row 1 is the form, hence
		// the fixed 1.
		addVisitor(a, 1, name, card, phone);
	}

	/** Types a visitor into the form row, which follows the ticket-type rows, and taps add. */
	static void addVisitor(TicketAddPeopleActivity a, int formRow, String name, String card, String phone) {
		// All three fields are typed into the same row view before add is tapped, so any
		// validation toast reflects the whole visitor as entered.
		View form = row(a, R.id.ticket_people_list, formRow);
		type(form, R.id.input_connect_people, name);
		type(form, R.id.input_connect_people_card, card);
		type(form, R.id.input_connect_people_phone, phone);
		form.findViewById(R.id.add_button).performClick();
	}

	/** Taps buy and confirms in the pop-up; the screen started next (waits for the server). */
	static Intent buy(TicketAddPeopleActivity a) throws Exception {
		a.findViewById(R.id.buy_ticket).performClick();
		popup().findViewById(R.id.confirm).performClick();
		// The wait ends on either outcome: a started screen such as payment, or an alert dialog
		// such as the same-day question, so buy never waits forever when the server asks instead
		// of answering.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null);
		return nextStarted(a);
	}

	@Test
	public void typedVisitorsAreCheckedRemovedAndOrdered() throws Exception {
		login();
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S1", "2", 2));
		// This ID number differs from the accepted one below only in its last digit, so it is the
		// check digit that triggers the refusal.
		addVisitor(a, "张三", "433123199007180028", "13700000001");
		assertEquals("身份证无效，不是合法的身份证号码", toast());
		// A valid ID number with a seven-digit phone is refused with the general
		// visitor-information toast, not a phone-specific one.
		addVisitor(a, "张三", "433123199007180029", "1370000");
		assertEquals("游客信息不对！", toast());
		addVisitor(a, "张三", "433123199007180029", "13700000001");
		// An empty phone is accepted, and the saved order later carries the guide's own mobile for
		// this visitor.
		addVisitor(a, "李四", "430802199205050042", "");
		// The newest visitor sits directly below the form at row 2, pushing earlier visitors down.
		assertEquals("李四", text(row(a, R.id.ticket_people_list, 2), R.id.name));
		row(a, R.id.ticket_people_list, 2).findViewById(R.id.delete).performClick();
		addVisitor(a, "吴九", "110105198002140074", "");
		// After the delete and a new add, the first visitor is at row 3 and its card is shown
		// grouped as 6, 8 and 4 digits.
		assertEquals("433123 19900718 0029", text(row(a, R.id.ticket_people_list, 3), R.id.card));
		// The count was 2 and the group ticket is priced 118.00, so the total is 2 × 118.00 =
		// 236.00.
		assertEquals("236.00", text(a, R.id.total_price));

		Intent pay = buy(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("236.00", pay.getStringExtra("totalPrice"));
		assertEquals("R1", pay.getStringExtra("mStaResellerId"));
		// Only checks that the balance extra parses as a number; its value depends on the seed.
		Float.parseFloat(pay.getStringExtra("avaBalance"));
		JSONObject o = order(pay.getStringExtra("orderId"));
		assertEquals("R1", o.getString("resellerId"));
		JSONArray people = o.getJSONArray("infos").getJSONObject(0).getJSONArray("infos");
		// The deleted visitor is not saved: two people remain, listed in the same newest-first
		// order as the screen.
		assertEquals(2, people.length());
		assertEquals("吴九", people.getJSONObject(0).getString("buyerName"));
		assertEquals(DEMO_PHONE, people.getJSONObject(0).getString("buyerMobile"));
	}

	@Test
	public void secondOrderTodayAsksBeforeSaving() throws Exception {
		login();
		// Pre-saves an order for the same scene and visitor list, so the next buy today meets the
		// server's question instead of going straight to payment.
		saveOrder("{\"method\":\"saveGuideOrder\",\"sceneId\":\"S1\",\"groupin\":1,\"staResellerId\":\"R1\",\"ticketData\":"
				+ "[{\"productId\":\"P103\",\"price\":\"118.00\",\"buyCard\":\"430802199205050042\",\"buyName\":\"李四\"}]}");
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S1", "2", 1));
		addVisitor(a, "张三", "433123199007180029", "");
		buy(a);
		// The dialog's message names the ticket type of the earlier order.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("凤凰古城团队成人票"));
		confirmDialog();
		// Runs the work posted by the confirm before awaitStarted looks for the payment screen.
		ShadowLooper.idleMainLooper();
		assertTrue(awaitStarted(a).getStringExtra("orderId").contains("MP"));
	}

	@Test
	public void packageBecomesACouponOrder() throws Exception {
		login();
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S5", "1", 1));
		// A package ticket's row shows its coupon name rather than a sub-ticket's name.
		assertEquals("三亚双景联票（蜈支洲岛+南山）", text(row(a, R.id.ticket_people_list, 0), R.id.ticket_type_name));
		addVisitor(a, "张三", "433123199007180029", "");
		Intent pay = buy(a);
		assertEquals("三亚双景联票（蜈支洲岛+南山）", pay.getStringExtra("couponProductName"));
		// A package order's id lacks the "MP" that the ticket orders in the other tests carry.
		assertFalse(pay.getStringExtra("orderId").contains("MP"));
		JSONObject o = order(pay.getStringExtra("orderId"));
		assertEquals("238.00", o.getString("orderAmount"));
		// The saved coupon order lists two products, one for each sub-ticket of the package.
		assertEquals(2, o.getJSONArray("products").length());
	}

	@Test
	public void ticketTypeWithoutCouponNameShowsItsProductName() throws Exception {
		login();
		Intent in = chooseTickets("S1", "2", 1);
		SceneTicketInfo info = (SceneTicketInfo) in.getSerializableExtra("SceneTicketInfo0");
		// Clearing the name on the deserialized copy and putting it back under the same key
		// replaces the extra the screen reads.
		info.setCouponProductName(null);
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, in.putExtra("SceneTicketInfo0", info));
		assertEquals("凤凰古城团队成人票", text(row(a, R.id.ticket_people_list, 0), R.id.ticket_type_name));
	}

	@Test
	public void couponOrderOfTwoTicketTypesKeepsEachVisitor() throws Exception {
		login();
		Intent in = chooseTickets("S5", "1", 1);
		SceneTicketInfo first = (SceneTicketInfo) in.getSerializableExtra("SceneTicketInfo0");
		SceneTicketInfo second = new SceneTicketInfo();
		second.setProductId("C1-2");
		second.setCouponProductName(first.getCouponProductName());
		second.setRetailPrice(first.getRetailPrice());
		// The copy has the first type's coupon, price and sub-products but its own product id, so
		// the screen gets two ticket types of one package.
		second.setIsUnique("1");
		second.setCount("1");
		second.setInputCount("0");
		second.setProducts(first.getProducts());
		// With two types, rows 0 and 1 hold the types and the form moves to row 2.
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, in.putExtra("count", 2).putExtra("SceneTicketInfo1", second));
		addVisitor(a, 2, "张三", "433123199007180029", "13700000001");
		// Tapping the second type's name between the two adds is the case under test: the first
		// visitor must not be lost.
		row(a, R.id.ticket_people_list, 1).findViewById(R.id.ticket_type_name_layout).performClick();
		addVisitor(a, 2, "李四", "430802199205050042", "13700000002");
		String id = buy(a).getStringExtra("orderId");
		// Four tickets: both visitors appear once for each of the two ticket types.
		assertEquals(Arrays.asList("张三 0", "李四 0", "张三 0", "李四 0"), tickets(id));
		// The second member keeps its own phone instead of taking the guide's.
		assertEquals("13700000002", members(id).get(1).getString("buyerMobile"));
	}

	@Test
	public void showTicketsWithCouponNameSubmittedDirectlyShowTheServersAnswer() throws Exception {
		login();
		Intent in = chooseTickets("S4", "1", 1);
		SceneTicketInfo info = (SceneTicketInfo) in.getSerializableExtra("SceneTicketInfo0");
		SceneTicketPresenSonMessage sub = new SceneTicketPresenSonMessage();
		sub.setProductId("P501");
		info.setProducts(Arrays.asList(sub));
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, in.putExtra("SceneTicketInfo0", info)
				.putExtra("couponProductId", "C1").putExtra("couponProductName", "三亚双景联票（蜈支洲岛+南山）").putExtra("productIds", "P501"));
		View form = row(a, R.id.ticket_people_list, 1);
		// Only name and phone are typed; the ID number is left empty.
		type(form, R.id.input_connect_people, "褚明");
		type(form, R.id.input_connect_people_phone, "13700000011");
		a.findViewById(R.id.buy_ticket).performClick();
		// Clears earlier toasts so the wait below can only be ended by the server's reply.
		ShadowToast.reset();
		popup().findViewById(R.id.zd_button).performClick();
		waitFor(() -> toast() != null);
		// The screen shows the server's missing-parameter message unchanged.
		assertEquals("缺少参数: 游客 (buyers)", toast());
	}

	@Test
	public void spokenPhoneAndIdNumberLandInTheirFields() throws Exception {
		login();
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S1", "1", 1));
		// Each voice button opens a recognizer dialog, and speak answers the most recent one, so
		// every click must come right before its speak.
		row(a, R.id.ticket_people_list, 1).findViewById(R.id.take_phone_voice).performClick();
		speak("13712345678");
		row(a, R.id.ticket_people_list, 1).findViewById(R.id.take_idcard_voice).performClick();
		speak("433123199007180029");
		View form = row(a, R.id.ticket_people_list, 1);
		assertEquals("13712345678", text(form, R.id.input_connect_people_phone));
		// Each spoken number lands in the field whose button opened the dialog.
		assertEquals("433123199007180029", text(form, R.id.input_connect_people_card));
	}

	private static void speak(String words) {
		// Uses the latest dialog shown, which is the one the preceding click opened.
		RecognizerDialog d = (RecognizerDialog) ShadowDialog.getLatestDialog();
		type(d.getWindow().getDecorView(), RecognizerDialog.ID_TEXT, words);
		d.findViewById(RecognizerDialog.ID_OK).performClick();
	}

	@Test
	public void scannedCardFillsNameAndNumber() throws Exception {
		login();
		// Built with a controller rather than start because scanCard needs the controller to hand
		// the scan back to the activity.
		ActivityController<TicketAddPeopleActivity> c = Robolectric.buildActivity(TicketAddPeopleActivity.class,
				chooseTickets("S1", "1", 1)).setup();
		TicketAddPeopleActivity a = c.get();
		row(a, R.id.ticket_people_list, 1).findViewById(R.id.take_card_photo).performClick();
		scanCard(c, "张三", "43312319900718002x");
		View form = row(a, R.id.ticket_people_list, 1);
		assertEquals("张三", text(form, R.id.input_connect_people));
		// The lower-case check letter from the scan is shown upper-cased.
		assertEquals("43312319900718002X", text(form, R.id.input_connect_people_card));
		// With a default of "", this passes whether the scanned name was removed from preferences
		// or stored empty.
		assertEquals("", SharedPreferencesUtil.readString("idcard_name", ""));
	}
}
