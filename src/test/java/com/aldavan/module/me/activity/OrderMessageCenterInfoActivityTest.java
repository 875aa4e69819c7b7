/*
 * Exercises the message-centre order screen on real-name and anonymous orders that are saved and
 * paid through the server helpers. On an unpaid order, deleting a visitor shrinks the list and the
 * footer button then opens payment. On a paid order, a ticked row is refunded after a confirm
 * dialog, and the test checks the server's ticket states and the account balance.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.R;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;

import org.junit.Test;

public class OrderMessageCenterInfoActivityTest extends OrderTestBase {

	@Test
	public void unpaidOrderDeleteAVisitorThenPay() throws Exception {
		login();
		String id = newRealNameOrder();
		// Two visitors at 148.00 give 296.00 and x2, shown in three rows.
		OrderMessageCenterInfoActivity screen = openOrder(OrderMessageCenterInfoActivity.class, id, "0", 3);
		PullToRefreshListView list = list(screen);
		assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("张三", "未支付", "凤凰古城", "¥296.00", "x2")));

		rowWith(list, "李四").findViewById(R.id.modify_button).performClick();
		waitFor(() -> rows(list) == 2);
		// Only 张三 remains, with status 0, so the price passed to payment drops to one ticket,
		// 148.0.
		assertEquals(Arrays.asList("张三 0"), tickets(id));

		Intent pay = clickOpens(footerButton(list), PayActivity.class);
		assertEquals(id, pay.getStringExtra("orderId"));
		assertEquals("148.0", pay.getStringExtra("totalPrice"));
	}

	@Test
	public void paidOrderRefundsTheChosenTicket() throws Exception {
		login();
		String id = newRealNameOrder();
		pay(id);
		double before = balance();
		OrderMessageCenterInfoActivity screen = openOrder(OrderMessageCenterInfoActivity.class, id, "1", 3);
		PullToRefreshListView list = list(screen);
		rowWith(list, "李四").findViewById(R.id.select).performClick();
		footerButton(list).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("已退票"));
		// Refunding 李四 sets that ticket's status to 3 and returns one ticket's 148 to the balance.
		assertEquals(Arrays.asList("张三 0", "李四 3"), tickets(id));
		assertEquals(before + 148, balance(), 0.001);
	}

	@Test
	public void paidAnonymousOrderRefundsTheWholeChosenLine() throws Exception {
		login();
		String id = newAnonymousOrder();
		pay(id);
		double before = balance();
		OrderMessageCenterInfoActivity screen = openOrder(OrderMessageCenterInfoActivity.class, id, "1", 1);
		PullToRefreshListView list = list(screen);
		row(list, 0).findViewById(R.id.select).performClick();
		footerButton(list).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("0.00"));
		assertEquals("9", order(id).getString("orderState"));
		assertEquals(before + 240, balance(), 0.001);
	}
}
