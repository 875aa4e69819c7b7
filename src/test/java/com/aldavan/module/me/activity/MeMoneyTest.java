/*
 * Robolectric tests for the money screens: income and spending, rebates, and commission. Their
 * ViewPagers show one page per period. page finds a period's page by its label, and spentSince
 * recomputes the expected spending from the seeded payments. The rebate test also drives paging
 * through pull, including a failed network and an expired token.
 */
package com.aldavan.module.me.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.module.me.parser.DingXiangFanLiMessageParser;
import com.aldavan.request.RequestJob;
import com.aldavan.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Income and spending by period, the rebates, the commission pages. */
public class MeMoneyTest extends AppTestBase {

	/** What the pager's page for a period ("今天", "本周", "本月") shows. */
	private static List<String> page(ViewPager pager, String period) {
		// Pages are searched by their first visible text rather than by index, since the child
		// order is not the period order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			List<String> texts = visibleTexts(pager.getChildAt(i));
			if (texts.size() > 0 && texts.get(0).equals(period)) {
				return texts;
			}
		}
		// Null when that period's page has not been built yet, which lets waitFor keep polling.
		return null;
	}

	/** The seed's balance payments since a number of days ago: {days ago, amount}. */
	private static String spentSince(int days) {
		// Each pair is the number of days ago and the amount paid.
		int[][] paid = { { 0, 148 }, { 2, 258 }, { 3, 225 }, { 6, 360 }, { 12, 120 }, { 20, 354 }, { 33, 476 }, { 40, 240 }, { 50, 296 } };
		int sum = 0;
		for (int[] p : paid) {
			// For example spentSince(2) adds 148 and 258, giving "406.00".
			sum += p[0] <= days ? p[1] : 0;
		}
		return sum + ".00";
	}

	@Test
	public void incomeAndSpendingForTodayThisWeekAndThisMonth() throws Exception {
		login();
		InputAndSpendingActivity a = start(InputAndSpendingActivity.class, new Intent());
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_input_spending_viewpager);
		waitFor(() -> Arrays.asList("今天", "收入合计", "0.00").equals(page(pager, "今天")));
		// Today's income has one record but totals 0.00.
		assertEquals(1, rows(a, R.id.record_list));
		a.findViewById(R.id.activity_input_spending_spending_text).performClick();
		assertEquals("支出流水", text(a, R.id.top_title));
		// Today's spending is the single payment made zero days ago.
		waitFor(() -> Arrays.asList("今天", "支出合计", "148.00").equals(page(pager, "今天")));

		Calendar c = Calendar.getInstance();
		pager.setCurrentItem(1);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d+5)%7 counts the days since Monday:
		// Monday 2 gives 0 and Sunday 1 gives 6.
		String week = spentSince((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		waitFor(() -> Arrays.asList("本周", "支出合计", week).equals(page(pager, "本周")));
		pager.setCurrentItem(2);
		// Days since the 1st of the month; on the 1st this is 0, so only today's 148 counts.
		String month = spentSince(c.get(Calendar.DAY_OF_MONTH) - 1);
		waitFor(() -> Arrays.asList("本月", "支出合计", month).equals(page(pager, "本月")));

		// a pull that meets a gone session stops refreshing
		SharedPreferencesUtil.saveString("token", "expired");
		pull(a.findViewById(R.id.record_list), true);
	}

	@Test
	public void rebatesPageByPage() throws Exception {
		login();
		DingxiangFanliActivity a = start(DingxiangFanliActivity.class, new Intent());
		// The first rebate page holds 10 rows.
		waitFor(() -> rows(a, R.id.record_list) == 10);
		assertEquals("定向返利", text(a, R.id.top_title));
		View first = row(a, R.id.record_list, 0);
		assertEquals("凤凰古城成人票", text(first, R.id.name));
		assertEquals("10.00元", text(first, R.id.money));
		// a next page that fails, or meets a gone session, is asked for again by the next pull
		networkDown();
		pull(a.findViewById(R.id.record_list), false);
		System.setProperty("appapi.server", server.url());
		String token = SharedPreferencesUtil.readString("token", "");
		SharedPreferencesUtil.saveString("token", "expired");
		// The second pull meets an expired session; the saved token is then restored.
		pull(a.findViewById(R.id.record_list), false);
		SharedPreferencesUtil.saveString("token", token);
		pull(a.findViewById(R.id.record_list), false);
		// Only the third pull succeeds, adding the second page's 3 rows for 13 in all.
		waitFor(() -> rows(a, R.id.record_list) == 13);
		assertEquals("蜈支洲岛登岛票", text(row(a, R.id.record_list, 11), R.id.name));
		assertEquals("12.00元", text(row(a, R.id.record_list, 11), R.id.money));
		// a first page that comes back empty empties the list
		RequestJob empty = new RequestJob("https://test.example/appapi/api",
				"{\"method\":\"rebateProduct\",\"currentPage\":\"9\",\"pageSize\":\"10\"}", new DingXiangFanLiMessageParser(), 1);
		empty.setRequestListener(a);
		empty.doRequest();
		waitFor(() -> rows(a, R.id.record_list) == 0);
		// With the list empty, the today page keeps only its two labels and no amount.
		assertEquals(Arrays.asList("今天", "返利总额"), visibleTexts(((ViewGroup) a.findViewById(R.id.activity_dingxiangfanli_viewpager)).getChildAt(0)));
	}

	@Test
	public void commissionShowsItsThreePeriodPages() throws Exception {
		login();
		MyYongJinActivity a = start(MyYongJinActivity.class, new Intent());
		assertEquals("我的佣金", text(a, R.id.top_title));
		ViewPager pager = (ViewPager) a.findViewById(R.id.activity_yongjin_viewpager);
		// Each commission page shows just its period and the title, with no amounts.
		assertEquals(Arrays.asList("今天", "我的佣金"), page(pager, "今天"));
		pager.setCurrentItem(2);
		// The month page may only be built after moving to it, hence the wait.
		waitFor(() -> page(pager, "本月") != null);
		assertEquals(Arrays.asList("本月", "我的佣金"), page(pager, "本月"));
	}
}
