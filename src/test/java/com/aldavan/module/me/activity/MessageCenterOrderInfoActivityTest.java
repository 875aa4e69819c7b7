/*
 * Pays an anonymous order for three tickets at 80.00 and opens it in the message-centre order
 * screen to check its summary. It then ticks the order's single line and refunds it through the
 * footer's 退单 button. The order data 'P201:3:80.00' gives 3 × 80.00 = 240.00, which is both the
 * total shown and the amount the balance must regain.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;

import org.junit.Test;

public class MessageCenterOrderInfoActivityTest extends OrderTestBase {

	@Test
	public void paidOrderShowsItsSummaryAndRefundsTheChosenLine() throws Exception {
		login();
		String id = newAnonymousOrder();
		pay(id);
		double before = balance();
		MessageCenterOrderInfoActivity screen = openOrder(MessageCenterOrderInfoActivity.class, id, "1", 1);
		PullToRefreshListView list = list(screen);
		assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("赵六", "已支付", "芙蓉镇", "¥240.00", "x3", "共3件商品，付款：")));

		row(list, 0).findViewById(R.id.select).performClick();
		assertEquals("退单", ((TextView) footerButton(list)).getText().toString());
		footerButton(list).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("0.00"));
		assertEquals("9", order(id).getString("orderState"));
		assertEquals(before + 240, balance(), 0.001);
	}
}
