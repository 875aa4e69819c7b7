/*
 * Checks the order list after one real-name order and one paid coupon order are placed on the
 * server. The newest row is the paid coupon order, and tapping it opens the present-style detail.
 * Picking the status tab at grid position 1 leaves two rows, and the first of those is the
 * real-name order, which opens the normal detail with state "0".
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.ordermanage.OrderTestBase;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;
import com.aldavan.module.ordermanage.activity.OrderNewContentPresentActivity;

import java.util.List;

import org.junit.Test;

public class OrderManagerActivityTest extends OrderTestBase {

	@Test
	public void ordersByStatusAndOpeningOne() throws Exception {
		login();
		String mp = newRealNameOrder();
		String coupon = newCouponOrder();
		pay(coupon);
		OrderManagerActivity screen = start(OrderManagerActivity.class, new Intent());
		PullToRefreshListView orders = (PullToRefreshListView) screen.findViewById(R.id.order_list);
		waitFor(() -> rows(orders) > 0);
		int all = rows(orders);
		List<String> newest = visibleTexts(row(orders, 0));
		// The newest row shows the coupon order's buyer, its paid state and a quantity of four.
		assertTrue(newest.toString(), newest.contains("陈七") && newest.contains("已支付") && newest.contains("x4"));
		clickRow(orders, 0);
		Intent present = nextStarted(screen);
		assertEquals(OrderNewContentPresentActivity.class.getName(), present.getComponent().getClassName());
		assertEquals(coupon, ((OrderInfo) present.getSerializableExtra("OrderInfo")).getOrderId());

		((GridView) screen.findViewById(R.id.horizontal_grid)).performItemClick(null, 1, 1);
		waitFor(() -> rows(orders) < all);
		assertEquals(2, rows(orders));
		assertTrue(listTexts(orders).toString(), visibleTexts(row(orders, 1)).contains("未支付"));
		clickRow(orders, 0);
		Intent detail = nextStarted(screen);
		assertEquals(OrderNewContentActivity.class.getName(), detail.getComponent().getClassName());
		OrderInfo info = (OrderInfo) detail.getSerializableExtra("OrderInfo");
		assertEquals(mp, info.getOrderId());
		assertEquals("0", info.getOrderState());
	}
}
