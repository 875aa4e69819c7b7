package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.PayActivity;
import com.aldavan.module.ordermanage.OrderTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class OrderNewContentPresentActivityTest extends OrderTestBase {

	private OrderNewContentPresentActivity open(String id, String state, int rows) throws Exception {
		OrderNewContentPresentActivity screen = start(OrderNewContentPresentActivity.class, orderIntent(id, state));
		PullToRefreshListView list = list(screen);
		waitFor(() -> rows(list) == rows);
		return screen;
	}

	/** "name status" of every ticket the server holds, line by line. */
	private List<String> tickets(String id) throws Exception {
		List<String> tickets = new ArrayList<String>();
		JSONArray lines = order(id).getJSONArray("infos");
		for (int i = 0; i < lines.length(); i++) {
			JSONArray members = lines.getJSONObject(i).getJSONArray("infos");
			for (int j = 0; j < members.length(); j++) {
				tickets.add(members.getJSONObject(j).getString("buyerName") + " " + members.getJSONObject(j).getString("status"));
			}
		}
		return tickets;
	}

	@Test
	public void unpaidPackageOrderShowsItsSubTicketsChangesVisitorsAndIsPaid() throws Exception {
		login();
		String id = newCouponOrder();
		double before = balance();
		OrderNewContentPresentActivity screen = open(id, "0", 6);
		PullToRefreshListView list = list(screen);
		List<String> texts = listTexts(list);
		String day = order(id).getString("startTime");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("蜈支洲岛登岛票", "南山文化旅游区门票", day + " 00:00:00",
				"陈七", "周八", "未支付", "476.00")));

		row(list, 0).findViewById(R.id.add_button).performClick();
		answer(screen, InputCardInfoActivity.class, input -> {
			type(input, R.id.edit_original_password, "吴九");
			type(input, R.id.edit_new_password, "110105198002140074");
			input.findViewById(R.id.save_button).performClick();
		});
		waitFor(() -> rows(list) == 8);
		assertEquals(Arrays.asList("陈七 0", "周八 0", "吴九 0", "陈七 0", "周八 0", "吴九 0"), tickets(id));

		rowWith(list, "周八").findViewById(R.id.modify_button).performClick();
		waitFor(() -> rows(list) == 6);
		assertEquals(Arrays.asList("陈七 0", "吴九 0", "陈七 0", "吴九 0"), tickets(id));

		screen.findViewById(R.id.pay_button).performClick();
		Intent payIntent = nextStarted(screen);
		assertEquals("476.00", payIntent.getStringExtra("totalPrice"));
		PayActivity pay = start(PayActivity.class, payIntent);
		waitFor(() -> ((TextView) pay.findViewById(R.id.money)).getText().length() > 0);
		pay.findViewById(R.id.confirm_button).performClick();
		((TextView) popup().findViewById(R.id.input_password)).setText(DEMO_PAY_PASSWORD);
		popup().findViewById(R.id.confirm_pay).performClick();
		waitFor(() -> pay.isFinishing());
		assertEquals("1", order(id).getString("orderState"));
		assertEquals(before - 476, balance(), 0.001);
	}

	@Test
	public void paidPackageOrderEditAVisitorAndRefundOne() throws Exception {
		login();
		String id = newCouponOrder();
		pay(id);
		double before = balance();
		OrderNewContentPresentActivity screen = open(id, "1", 6);
		PullToRefreshListView list = list(screen);

		rowWith(list, "周八").findViewById(R.id.modify_button).performClick();
		answer(screen, InputCardInfoActivity.class, input -> {
			type(input, R.id.edit_original_password, "周芭");
			input.findViewById(R.id.save_button).performClick();
		});
		waitFor(() -> listTexts(list).contains("周芭"));
		assertEquals(Arrays.asList("陈七 0", "周芭 0", "陈七 0", "周芭 0"), tickets(id));

		rowWith(list, "陈七").findViewById(R.id.select).performClick();
		screen.findViewById(R.id.pay_button).performClick();
		confirmDialog();
		waitFor(() -> listTexts(list).contains("已退票"));
		assertEquals(Arrays.asList("陈七 3", "周芭 0", "陈七 3", "周芭 0"), tickets(id));
		assertEquals(before + 238, balance(), 0.001);
		waitFor(() -> listTexts(list).contains("238.00"));
	}
}
