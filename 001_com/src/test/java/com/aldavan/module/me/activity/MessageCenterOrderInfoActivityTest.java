package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.Arrays;

import org.junit.Test;

public class MessageCenterOrderInfoActivityTest extends OrderTestBase {

	/** The footer's button ("退单" on a paid order), under the list. */
	static View footerButton(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.pay_button);
	}

	@Test
	public void paidOrderShowsItsSummaryAndRefundsTheChosenLine() throws Exception {
		login();
		String id = newAnonymousOrder();
		pay(id);
		double before = balance();
		MessageCenterOrderInfoActivity screen = start(MessageCenterOrderInfoActivity.class, orderIntent(id, "1"));
		PullToRefreshListView list = list(screen);
		waitFor(() -> rows(list) == 1);
		assertTrue(visibleTexts(screen.getWindow().getDecorView()).containsAll(
				Arrays.asList("赵六", "已支付", "芙蓉镇", "¥240.00", "x3", "共3件商品，付款：")));

		row(list, 0).findViewById(R.id.select).performClick();
		assertEquals("退单", ((android.widget.TextView) footerButton(list)).getText().toString());
		footerButton(list).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("0.00"));
		assertEquals("9", order(id).getString("orderState"));
		assertEquals(before + 240, balance(), 0.001);
	}
}
