/*
 * Tests of the order detail screen for a package order, run against a backend through
 * OrderTestBase helpers. Each test creates an order and opens the screen with its state code and
 * expected row count. It then acts on list rows and checks the screen and toasts, then the order's
 * tickets and state and the account balance on the server. The first test follows an unpaid order
 * through adding and removing visitors and paying it. The second edits a visitor on a paid order
 * and refunds one.
 */
package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderNewContentPresentActivityTest extends OrderTestBase {

	@Test
	public void unpaidPackageOrderShowsItsSubTicketsChangesVisitorsAndIsPaid() throws Exception {
		login();
		String id = newCouponOrder();
		double before = balance();
		// The order is unpaid, hence state "0" (the paid test passes "1"). It starts with 6 rows
		// for two sub-tickets and two visitors. Each visitor adds one row under each sub-ticket,
		// so a third visitor gives 8 and removing one gives 6 again.
		OrderNewContentPresentActivity screen = openOrder(OrderNewContentPresentActivity.class, id, "0", 6);
		PullToRefreshListView list = list(screen);
		List<String> texts = listTexts(list);
		String day = order(id).getString("startTime");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("蜈支洲岛登岛票", "南山文化旅游区门票", day + " 00:00:00",
				"陈七", "周八", "未支付", "476.00")));

		row(list, 0).findViewById(R.id.add_button).performClick();
		// A name of only spaces is refused with the scan-failed toast. The next add still counts 8
		// rows, so nothing was added here.
		answer(screen, InputCardInfoActivity.class, input -> saveVisitor(input, "  ", "110105198002140074", null));
		assertEquals("扫描信息失败，请重新扫描", toast());

		row(list, 0).findViewById(R.id.add_button).performClick();
		answer(screen, InputCardInfoActivity.class, input -> saveVisitor(input, "吴九", "110105198002140074", null));
		waitFor(() -> rows(list) == 8);
		// tickets(id) lists one "name state" entry per sub-ticket and visitor: 2 sub-tickets × 3
		// visitors = 6 entries, all state 0.
		assertEquals(Arrays.asList("陈七 0", "周八 0", "吴九 0", "陈七 0", "周八 0", "吴九 0"), tickets(id));

		// On an unpaid order the modify button removes the visitor, dropping both of their
		// tickets. On a paid order it opens the editor instead.
		rowWith(list, "周八").findViewById(R.id.modify_button).performClick();
		waitFor(() -> rows(list) == 6);
		assertEquals(Arrays.asList("陈七 0", "吴九 0", "陈七 0", "吴九 0"), tickets(id));

		PayActivity pay = open(screen, R.id.pay_button, PayActivity.class);
		// The total handed to the payment screen is still 476.00 after the visitor changes.
		assertEquals("476.00", pay.getIntent().getStringExtra("totalPrice"));
		waitFor(() -> text(pay, R.id.money).length() > 0);
		pay.findViewById(R.id.confirm_button).performClick();
		typePayPassword(DEMO_PAY_PASSWORD);
		waitFor(() -> pay.isFinishing());
		// Paying moves the order to state "1" and takes exactly the 476 from the balance.
		assertEquals("1", order(id).getString("orderState"));
		assertEquals(before - 476, balance(), 0.001);
	}

	@Test
	public void paidPackageOrderEditAVisitorAndRefundOne() throws Exception {
		login();
		String id = newCouponOrder();
		pay(id);
		double before = balance();
		OrderNewContentPresentActivity screen = openOrder(OrderNewContentPresentActivity.class, id, "1", 6);
		PullToRefreshListView list = list(screen);

		rowWith(list, "周八").findViewById(R.id.modify_button).performClick();
		// Only the name is given, and both of this visitor's sub-tickets are renamed.
		answer(screen, InputCardInfoActivity.class, input -> saveVisitor(input, "周芭", null, null));
		waitFor(() -> listTexts(list).contains("周芭"));
		assertEquals(Arrays.asList("陈七 0", "周芭 0", "陈七 0", "周芭 0"), tickets(id));

		// On a paid order, the selected row plus the bottom button and a confirmation refund that
		// visitor. Both of 陈七's tickets go to state 3.
		rowWith(list, "陈七").findViewById(R.id.select).performClick();
		screen.findViewById(R.id.pay_button).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("已退票"));
		assertEquals(Arrays.asList("陈七 3", "周芭 0", "陈七 3", "周芭 0"), tickets(id));
		// 238 is one visitor's share of 476 with two visitors, and it goes back to the balance.
		assertEquals(before + 238, balance(), 0.001);
		waitFor(() -> listTexts(list).contains("238.00"));
	}
}
