/*
 * Exercises the money screens against the test server: cash-flow totals over a range, receipts and
 * payments by reason, the orders behind a reason, the purchase bill with its filter screen, and
 * monthly statements with their web bill. Each screen is reached by taking the intent the previous
 * screen started and starting it. That makes the extras checked here (statime, endtime, QIRI, id,
 * dealtype, data, billid, state) the contract between these activities. Expected figures depend on
 * server orders placed relative to today, which is why dates are built with day offsets.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.ordermanage.activity.OrderNewContentActivity;

import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Cash flow, receipts and payments by reason, their orders, the purchase bill, statements. */
public class MoneyFlowTest extends AppTestBase {

	@Test
	public void cashFlowOverAChosenRangeWithTotalsOpensReceiptsAndPayments() throws Exception {
		login();
		LiuShuiActivity a = start(LiuShuiActivity.class, new Intent());
		// Before any date is picked, the screen shows only today's totals.
		waitFor(() -> "-148.00元".equals(text(a, R.id.tv_pay_money)));
		assertEquals("+0.00元", text(a, R.id.tv_receiver_money));
		a.findViewById(R.id.tv_stat_time).performClick();
		// A start date seven days back widens the totals to -991.00 and +20.00 over four day rows,
		// newest first: row 0 is today and row 3 is six days back.
		Calendar c = pickDate(-7);
		waitFor(() -> "-991.00元".equals(text(a, R.id.tv_pay_money)));
		assertEquals("+20.00元", text(a, R.id.tv_receiver_money));
		assertEquals(4, rows(a, R.id.liushui_list));
		View today = row(a, R.id.liushui_list, 0);
		assertEquals(day(0), text(today, R.id.tv_riqi));
		assertEquals("-148.00", text(today, R.id.tv_pay));
		View d6 = row(a, R.id.liushui_list, 3);
		assertEquals(day(-6), text(d6, R.id.tv_riqi));
		assertEquals("+20.00", text(d6, R.id.tv_receiver));
		assertEquals("-360.00", text(d6, R.id.tv_pay));

		// The range total sends the picked start in %d-%02d-%d form, with the month padded to two
		// digits and the day not, and id "4" for payments.
		Intent i = clickOpens(a.findViewById(R.id.tv_pay_money), PayAndReceiverActivity.class);
		assertEquals(String.format("%d-%02d-%d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH)), i.getStringExtra("statime"));
		assertEquals(day(0), i.getStringExtra("endtime"));
		assertEquals("4", i.getStringExtra("id"));
		// A single day's receipt cell sends that day as QIRI instead of a range, with id "1" for
		// receipts.
		i = clickOpens(d6.findViewById(R.id.tv_receiver), PayAndReceiverActivity.class);
		assertEquals(day(-6), i.getStringExtra("QIRI"));
		assertEquals("1", i.getStringExtra("id"));
		networkDown(); // a pull that fails stops refreshing
		pull(a.findViewById(R.id.liushui_list), false);
	}

	@Test
	public void receiptsOfADayByReasonOpenTheReasonsOrders() throws Exception {
		login();
		// Started directly with the extras the cash-flow screen sends for receipts six days back.
		PayAndReceiverActivity p = start(PayAndReceiverActivity.class,
				new Intent().putExtra("QIRI", day(-6)).putExtra("id", "1"));
		waitFor(() -> "+20.00元".equals(text(p, R.id.tv_money)));
		assertEquals("收入明细", text(p, R.id.top_title));
		View r = row(p, R.id.lv_paylist, 0);
		assertEquals("定向返利", text(r, R.id.tv_pay));
		assertEquals("+20.00", text(r, R.id.tv_receiver));
		// The reason row sends dealtype "3" and id "1". The order screen started with them lists
		// exactly one order.
		Intent i = clickOpens(r.findViewById(R.id.tv_receiver), OrderDetailedActivity.class);
		assertEquals("3", i.getStringExtra("dealtype"));
		assertEquals("1", i.getStringExtra("id"));

		OrderDetailedActivity o = start(OrderDetailedActivity.class, i);
		waitFor(() -> rows(o, R.id.order_list) == 1);
		assertEquals("时间:" + day(-6), text(o, R.id.tv_time));
		assertEquals("收/支事由:定向返利", text(o, R.id.tv_reason));
		View order = row(o, R.id.order_list, 0);
		assertEquals("褚明", text(order, R.id.order_title));
		assertEquals("360.00元", text(order, R.id.total_price));
		assertEquals("已检票", text(order, R.id.order_state));
	}

	@Test
	public void paymentsOverARangeListAllTheirOrdersPageByPage() throws Exception {
		login();
		PayAndReceiverActivity p = start(PayAndReceiverActivity.class, new Intent()
				.putExtra("statime", day(-60)).putExtra("endtime", day(0)).putExtra("id", "4"));
		// Sixty days of payments total -2477.00 over nine reason rows.
		waitFor(() -> "-2477.00元".equals(text(p, R.id.tv_money)));
		assertEquals(9, rows(p, R.id.lv_paylist));
		assertEquals("购票支付", text(row(p, R.id.lv_paylist, 0), R.id.tv_pay));
		// The detail button opens the order list with id "5", and its time label shows the whole
		// range.
		OrderDetailedActivity o = open(p, R.id.btn_mingxi, OrderDetailedActivity.class);
		assertEquals("5", o.getIntent().getStringExtra("id"));
		waitFor(() -> rows(o, R.id.order_list) == 9);
		assertEquals("起止时间:" + day(-60) + "至" + day(0), text(o, R.id.tv_time));
		assertEquals("张三", text(row(o, R.id.order_list, 0), R.id.order_title));
		assertEquals("148.00元", text(row(o, R.id.order_list, 0), R.id.total_price));
		// All nine orders fit on the first page, so pulling up only toasts no-more-data and the
		// row count stays 9.
		pull(o.findViewById(R.id.order_list), false);
		waitFor(() -> "没有更多数据...".equals(toast()));
		assertEquals(9, rows(o, R.id.order_list));
	}

	@Test
	public void aFailedPullUpOnTheBillAsksForTheSamePageAgain() throws Exception {
		login();
		ZhangdanActivity z = start(ZhangdanActivity.class, new Intent());
		waitFor(() -> "-148.00元".equals(text(z, R.id.tv_money)));
		networkDown();
		pull(z.findViewById(R.id.lv_paylist), false);
		// Setting appapi.server back to the test server's URL restores the backend for the retry.
		// The toast log is reset so that only the retried pull's toast is checked.
		System.setProperty("appapi.server", server.url());
		ShadowToast.reset();
		pull(z.findViewById(R.id.lv_paylist), false);
		assertTrue(ShadowToast.showedToast("2"));
	}

	/** Opens the bill filter, sets it as a person does and confirms it; the bill gets the filter back. */
	private static void filter(ZhangdanActivity z, Answer<BillScreeningActivity> person) throws Exception {
		z.findViewById(R.id.right_button).performClick();
		// The filter screen is started for result with request code 100, and the bill takes the
		// chosen filter back through that result.
		assertEquals(100, shadowOf(z).peekNextStartedActivityForResult().requestCode);
		// The confirm button must finish the filter screen, so that its result reaches the bill.
		answer(z, BillScreeningActivity.class, b -> {
			person.act(b);
			b.findViewById(R.id.right_button).performClick();
			assertTrue(b.isFinishing());
		});
	}

	@Test
	public void purchaseBillFilteredByDatePaymentAndTicketType() throws Exception {
		login();
		ZhangdanActivity z = start(ZhangdanActivity.class, new Intent());
		waitFor(() -> "-148.00元".equals(text(z, R.id.tv_money)));
		assertEquals("余额支付", text(row(z, R.id.lv_paylist, 0), R.id.tv_pay));
		pull(z.findViewById(R.id.lv_paylist), false);
		waitFor(() -> "没有更多数据...".equals(toast()));

		// Filters from fifteen days back, balance payments only, ticket orders only.
		filter(z, b -> {
			b.findViewById(R.id.tv_date_frome).performClick();
			pickDate(-15);
			b.findViewById(R.id.billscreen_paytype_balance).performClick();
			b.findViewById(R.id.billscreen_tickettype_ticket).performClick();
		});
		// balance payments and balance refunds of ticket orders (not the show of day 6)
		waitFor(() -> "-691.00元".equals(text(z, R.id.tv_money)));
		assertEquals(day(-15) + "至" + day(0), text(z, R.id.tv_riqi));
		// Five rows match, and row 3 is a balance refund from twelve days back, shown in the
		// receipt column.
		assertEquals(5, rows(z, R.id.lv_paylist));
		View refund = row(z, R.id.lv_paylist, 3);
		assertEquals(day(-12), text(refund, R.id.tv_riqi));
		assertEquals("+60.00", text(refund, R.id.tv_receiver));
		assertEquals("余额退款", text(refund, R.id.tv_pay));
		// Refund cells pass their day as "data" rather than QIRI, with id "6".
		Intent i = clickOpens(refund.findViewById(R.id.tv_receiver), OrderDetailedActivity.class);
		assertEquals(day(-12), i.getStringExtra("data"));
		assertEquals("6", i.getStringExtra("id"));
	}

	@Test
	public void billFilterRefusesReversedDatesAndTakesAgencyAndDepartmentSuggestions() throws Exception {
		login();
		ZhangdanActivity z = start(ZhangdanActivity.class, new Intent());
		waitFor(() -> "-148.00元".equals(text(z, R.id.tv_money)));
		filter(z, b -> {
			// Setting only the end date, thirty days back, leaves the start later than the end.
			// Confirming then shows the error toast and the screen stays open.
			b.findViewById(R.id.tv_date_to).performClick();
			pickDate(-30);
			b.findViewById(R.id.right_button).performClick();
			assertEquals("开始日期不能晚于结束日期", toast());
			assertFalse(b.isFinishing());
			b.findViewById(R.id.tv_date_frome).performClick();
			pickDate(-30);
			b.findViewById(R.id.tv_date_to).performClick();
			pickDate(0);
			// Both fields take an entry from their suggestion lists, and the department field ends
			// up holding the chosen department's name.
			suggest(b, R.id.billscreen_agent_ed, "湘西", R.id.touristName_list);
			suggest(b, R.id.billscreen_department_ed, "团队", R.id.tourist_department_list);
			assertEquals("团队一部", text(b, R.id.billscreen_department_ed));
		});
		// only the team order of day 20 was bought for that agency's department
		waitFor(() -> "-354.00元".equals(text(z, R.id.tv_money)));
		assertEquals(1, rows(z, R.id.lv_paylist));
		assertEquals(day(-20), text(row(z, R.id.lv_paylist, 0), R.id.tv_riqi));
	}

	@Test
	public void monthlyStatementsFilteredOpenedConfirmedAndTheirOrdersOpened() throws Exception {
		login();
		MonthlyStatementActivity m = start(MonthlyStatementActivity.class, new Intent());
		// Two statements load. The state popup's second entry keeps only the unconfirmed one.
		waitFor(() -> rows(m, R.id.monthly_listview) == 2);
		assertEquals("已确认", text(row(m, R.id.monthly_listview, 0), R.id.monthly_list_state));
		assertEquals("未确认", text(row(m, R.id.monthly_listview, 1), R.id.monthly_list_state));
		m.findViewById(R.id.monthly_statment).performClick();
		clickRow(popup().findViewById(R.id.listview), 1);
		assertEquals("未确认", text(m, R.id.monthly_statment));
		assertEquals(1, rows(m, R.id.monthly_listview));
		String dates = text(row(m, R.id.monthly_listview, 0), R.id.monthly_list_date);
		clickRow(m, R.id.monthly_listview, 0);
		// The row sends its bill id and state "1". State "1" shows the confirm bar, and state "2"
		// hides it, as the last check shows.
		Intent i = nextStarted(m);
		assertEquals(BillInfoActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("ST1002", i.getStringExtra("billid"));
		assertEquals("1", i.getStringExtra("state"));

		BillInfoActivity bill = start(BillInfoActivity.class, i);
		WebView web = (WebView) bill.findViewById(R.id.bill_web);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/appapi/api/bill?id=ST1002"));
		assertEquals(View.VISIBLE, bill.findViewById(R.id.bill_bt_layout).getVisibility());
		// The bill page is fetched straight from the test server to find its date range, written
		// with spaces around 至, and its first href, which is then fed to the web client as a
		// tapped link.
		String page = new Scanner(new URL(server.url() + "/appapi/api/bill?id=ST1002").openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		assertTrue(page, page.contains(dates.replace("至", " 至 ")));
		int at = page.indexOf("href=\"") + 6;
		String link = page.substring(at, page.indexOf('"', at));
		// The web client turns an order link into OrderNewContentActivity with an OrderInfo whose
		// id is the link's last path segment.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://test.example" + link);
		i = nextStarted(bill);
		assertEquals(OrderNewContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(link.substring(link.lastIndexOf('/') + 1), ((OrderInfo) i.getSerializableExtra("OrderInfo")).getOrderId());

		// Confirming returns to the statement list, where a fresh load shows the second statement
		// confirmed as well.
		bill.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> {
			Intent next = nextStarted(bill);
			return next != null && MonthlyStatementActivity.class.getName().equals(next.getComponent().getClassName());
		});
		MonthlyStatementActivity again = start(MonthlyStatementActivity.class, new Intent());
		waitFor(() -> rows(again, R.id.monthly_listview) == 2);
		assertEquals("已确认", text(row(again, R.id.monthly_listview, 1), R.id.monthly_list_state));
		assertEquals(View.GONE, start(BillInfoActivity.class, new Intent().putExtra("billid", "ST1001")
				.putExtra("state", "2")).findViewById(R.id.bill_bt_layout).getVisibility());
	}
}
