package com.aldavan.module.me.activity;

import static com.aldavan.module.me.activity.MessageCenterOrderInfoActivityTest.footerButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.R;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

public class OrderMessageCenterInfoActivityTest extends OrderTestBase {

	private String statuses(String id) throws Exception {
		JSONArray members = order(id).getJSONArray("infos").getJSONObject(0).getJSONArray("infos");
		String s = "";
		for (int i = 0; i < members.length(); i++) {
			s += members.getJSONObject(i).getString("buyerName") + members.getJSONObject(i).getString("status") + " ";
		}
		return s.trim();
	}

	@Test
	public void unpaidOrderDeleteAVisitorThenPay() throws Exception {
		login();
		String id = newRealNameOrder();
		OrderMessageCenterInfoActivity screen = start(OrderMessageCenterInfoActivity.class, orderIntent(id, "0"));
		PullToRefreshListView list = list(screen);
		waitFor(() -> rows(list) == 3);
		assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("张三", "未支付", "凤凰古城", "¥296.00", "x2")));

		rowWith(list, "李四").findViewById(R.id.modify_button).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("张三0", statuses(id));

		footerButton(list).performClick();
		Intent pay = nextStarted(screen);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(id, pay.getStringExtra("orderId"));
		assertEquals("148.0", pay.getStringExtra("totalPrice"));
	}

	@Test
	public void paidOrderRefundsTheChosenTicket() throws Exception {
		login();
		String id = newRealNameOrder();
		pay(id);
		double before = balance();
		OrderMessageCenterInfoActivity screen = start(OrderMessageCenterInfoActivity.class, orderIntent(id, "1"));
		PullToRefreshListView list = list(screen);
		waitFor(() -> rows(list) == 3);
		rowWith(list, "李四").findViewById(R.id.select).performClick();
		footerButton(list).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("已退票"));
		assertEquals("张三0 李四3", statuses(id));
		assertEquals(before + 148, balance(), 0.001);
	}
}
