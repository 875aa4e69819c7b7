/*
 * Drives OrderNewContentActivity on real-name and anonymous orders, both unpaid and paid, checking
 * each change in the list and again on the server. Clicks that open InputCardInfoActivity,
 * BulkImportAcitivity or TicketNumActivity are answered inside that screen. The order screen is
 * then waited on until its row count or texts reflect the server's new state. Amounts are checked
 * as ticket count times unit price, and refunds as the change in the account balance.
 */
package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.firstpage.activity.BulkImportAcitivity;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class OrderNewContentActivityTest extends OrderTestBase {

	/** The names on the order's real-name tickets that are not refunded, as the server holds them. */
	private static String visitors(String id) throws Exception {
		StringBuilder names = new StringBuilder();
		for (JSONObject m : members(id)) {
			// Status 3 marks a refunded ticket, so refunded visitors drop out of the result.
			if (!"3".equals(m.getString("status"))) {
				names.append(m.getString("buyerName")).append(' ');
			}
		}
		// Each name is followed by a space, and trim removes the last one; an order with no
		// remaining tickets gives an empty string.
		return names.toString().trim();
	}

	@Test
	public void unpaidRealNameOrderAddAndDeleteVisitorsThenPay() throws Exception {
		login();
		String id = newRealNameOrder();
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "0", 3);
		PullToRefreshListView list = list(screen);
		List<String> texts = listTexts(list);
		assertTrue(texts.toString(), texts.contains("凤凰古城成人票") && texts.contains("张三") && texts.contains("李四")
				&& texts.contains("未支付") && texts.contains(id) && texts.contains("296.00"));

		row(list, 0).findViewById(R.id.add_button).performClick();
		// A blank name is refused with the scan-failure toast, and the server still holds only 张三
		// and 李四.
		answer(screen, InputCardInfoActivity.class, input -> saveVisitor(input, "  ", "110105198002140074", null));
		assertEquals("扫描信息···失败，请重新扫描", toast());
		assertEquals("张三 李四", visitors(id));

		row(list, 0).findViewById(R.id.add_button).performClick();
		answer(screen, InputCardInfoActivity.class, input -> saveVisitor(input, "吴九", "110105198002140074", "13700000006"));
		// Adding 吴九 makes four rows and 3 × 148.00 = 444.00; deleting 李四 then brings the list back
		// to three rows and 296.00.
		waitFor(() -> rows(list) == 4);
		assertEquals("张三 李四 吴九", visitors(id));
		assertTrue(listTexts(list).contains("444.00"));

		rowWith(list, "李四").findViewById(R.id.modify_button).performClick();
		waitFor(() -> rows(list) == 3);
		assertEquals("张三 吴九", visitors(id));
		assertEquals("296.00", order(id).getString("orderAmount"));

		Intent pay = clickOpens(screen.findViewById(R.id.pay_button), PayActivity.class);
		assertEquals(id, pay.getStringExtra("orderId"));
		assertEquals("296.00", pay.getStringExtra("totalPrice"));
		assertEquals("2", ((SceneTicketInfo) pay.getSerializableExtra("SceneTicketInfo0")).getCount());
	}

	@Test
	public void bulkImportAddsTheVisitorsTravellingWithACard() throws Exception {
		login();
		String id = saveOrder("{method:saveGuideOrder,sceneId:S1,staResellerId:R1,ticketData:[{productId:P103,"
				+ "price:'118.00',buyCard:'433123199007180029',buyName:'张三',buyMobile:'13700000001'}]}");
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "0", 2);
		PullToRefreshListView list = list(screen);
		row(list, 0).findViewById(R.id.bulk_import_button).performClick();
		type(popup(), R.id.input_bukimport_input_et, "110105198002140074");
		popup().findViewById(R.id.input_bukimport_confirm).performClick();
		answer(screen, BulkImportAcitivity.class, bulk -> {
			waitFor(() -> rows(bulk, R.id.record_list) > 0);
			bulk.findViewById(R.id.right_button).performClick();
		});
		// One visitor gave two rows, so five rows mean three visitors were imported, making
		// total_num 4 with 张三 still first.
		waitFor(() -> rows(list) == 5);
		String names = visitors(id);
		assertTrue(names, names.startsWith("张三 ") && names.contains("吴九") && names.contains("郑十") && names.contains("孙一"));
		assertEquals("4", order(id).getString("total_num"));
	}

	@Test
	public void paidRealNameOrderEditAVisitorAndRefundATicket() throws Exception {
		login();
		String id = newRealNameOrder();
		pay(id);
		double before = balance();
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "1", 3);
		PullToRefreshListView list = list(screen);
		assertTrue(listTexts(list).containsAll(Arrays.asList("已支付", "未检")));

		rowWith(list, "李四").findViewById(R.id.modify_button).performClick();
		// The edit form opens filled with the visitor's card number. Passing null for card and
		// phone leaves those fields as they are, so only the name changes.
		answer(screen, InputCardInfoActivity.class, input -> {
			assertEquals("430802199205050042", text(input, R.id.edit_new_password));
			saveVisitor(input, "李思", null, null);
		});
		waitFor(() -> listTexts(list).contains("李思"));
		assertEquals("张三 李思", visitors(id));

		// On a paid order, the pay button refunds the ticked ticket after the confirm dialog. Here
		// 张三 is refunded and one ticket's 148 returns to the balance.
		rowWith(list, "张三").findViewById(R.id.select).performClick();
		screen.findViewById(R.id.pay_button).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("已退票"));
		assertEquals("李思", visitors(id));
		assertEquals(before + 148, balance(), 0.001);
	}

	@Test
	public void unpaidAnonymousOrderChangeTheCountThenPay() throws Exception {
		login();
		String id = newAnonymousOrder();
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "0", 1);
		PullToRefreshListView list = list(screen);
		assertTrue(listTexts(list).toString(), listTexts(list).containsAll(Arrays.asList("芙蓉镇成人票", "240.00", "赵六")));
		// Tapping the count area opens TicketNumActivity, and the number saved there is sent to
		// the server.
		row(list, 0).findViewById(R.id.num_layout).performClick();
		answer(screen, TicketNumActivity.class, num -> {
			type(num, R.id.edt_num, "5");
			num.findViewById(R.id.save_button).performClick();
		});
		// Raising the count from 3 to 5 gives 5 × 80.00 = 400.00, which is also the total handed
		// to payment.
		waitFor(() -> listTexts(list).contains("400.00"));
		JSONObject line = order(id).getJSONArray("infos").getJSONObject(0);
		assertEquals("5", line.getString("count"));

		screen.findViewById(R.id.pay_button).performClick();
		assertEquals("400.00", nextStarted(screen).getStringExtra("totalPrice"));
	}

	@Test
	public void paidAnonymousOrderShowsItsQrCodeAndIsRefundedWhole() throws Exception {
		login();
		String id = newAnonymousOrder();
		pay(id);
		double before = balance();
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "1", 1);
		ImageView qr = (ImageView) row(list(screen), 0).findViewById(R.id.img_qrcode);
		assertNotNull(qr.getDrawable());
		// On a paid anonymous order the pay button reads 撤销订单. It refunds the whole order, 3 ×
		// 80.00 = 240, and then closes the screen.
		assertEquals("撤销订单", text(screen, R.id.pay_button));
		screen.findViewById(R.id.pay_button).performClick();
		confirmDialog();
		waitFor(() -> screen.isFinishing());
		assertEquals("退单成功", toast());
		assertEquals("9", order(id).getString("orderState"));
		assertEquals(before + 240, balance(), 0.001);
	}

	@Test
	public void aCountTheServerRefusesIsNotKept() throws Exception {
		login();
		// P202 is sold at 66.00 in a count of 3, and the server refuses a count of 4 with a toast
		// about multiples of 3.
		String id = saveOrder("{method:saveGuideOrder,sceneId:S2,data:'P202:3:66.00'}");
		OrderNewContentActivity screen = openOrder(OrderNewContentActivity.class, id, "0", 1);
		PullToRefreshListView list = list(screen);
		row(list, 0).findViewById(R.id.num_layout).performClick();
		answer(screen, TicketNumActivity.class, num -> {
			type(num, R.id.edt_num, "4");
			num.findViewById(R.id.save_button).performClick();
		});
		waitFor(() -> toast() != null && toast().contains("3 的倍数"));
		assertEquals("3", order(id).getJSONArray("infos").getJSONObject(0).getString("count"));
		// After the refusal the row returns to 3, so payment gets 3 × 66.00 = 198.00.
		waitFor(() -> "3".equals(text(row(list, 0), R.id.count)));
		screen.findViewById(R.id.pay_button).performClick();
		assertEquals("198.00", nextStarted(screen).getStringExtra("totalPrice"));
	}
}
