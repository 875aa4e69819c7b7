/*
 * Checks the store statistics screens: the sales summary with its derived price per customer and
 * last figures kept for offline use, one figure over thirty or seven days as a list and a line
 * chart, and the store settings. The second test feeds a hand-written reply through a RequestJob
 * whose listener is the summary screen. That exercises the screen's reply handling without the
 * server's answer.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.module.buyticket.parser.SalesStatisticsParser;
import com.aldavan.module.firstpage.model.SalesStatisticsInfo;
import com.aldavan.request.RequestJob;
import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

import org.junit.Test;

/** The sales summary, one figure over days as chart and list, the store settings. */
public class StoreStatisticsTest extends AppTestBase {

	@Test
	public void salesSummaryOpensAFigureAndKeepsTheLastFiguresOffline() throws Exception {
		login();
		StoreStatisticsContentAvtivity1 s = start(StoreStatisticsContentAvtivity1.class, new Intent());
		waitFor(() -> "10笔".equals(text(s, R.id.tv_total_deal)));
		assertEquals("2637.00元", text(s, R.id.tv_total_money));
		assertEquals("6笔", text(s, R.id.tv_business_deal));
		String[] figures = { text(s, R.id.tv_business_money), text(s, R.id.tv_business_number), text(s, R.id.tv_customer_price) };
		assertEquals("1786.00元", figures[0]);
		assertEquals("15人", figures[1]);
		// Price per customer is the business amount over the business deal count: 1786.00 / 6 =
		// 297.67.
		assertEquals("297.67元/人", figures[2]);
		Intent i = clickOpens(s.findViewById(R.id.ll_total_money), StoreStatisticsDetailsactivity.class);
		// The total-money tile opens the details with ids "05", the code the details test below
		// starts with.
		assertEquals("05", i.getStringExtra("ids"));

		server.stop(); // the backend goes away: the screen shows the last figures it had
		// A fresh screen still shows the same figures after the server stops, so the last reply
		// outlives the first activity.
		StoreStatisticsContentAvtivity1 offline = start(StoreStatisticsContentAvtivity1.class, new Intent());
		waitFor(() -> "10笔".equals(text(offline, R.id.tv_total_deal)));
		assertEquals("2637.00元", text(offline, R.id.tv_total_money));
		assertEquals(figures[0], text(offline, R.id.tv_business_money));
		assertEquals(figures[1], text(offline, R.id.tv_business_number));
		assertEquals(figures[2], text(offline, R.id.tv_customer_price));
	}

	@Test
	public void anEmptyOrderCountShowsNoPricePerCustomer() throws Exception {
		login();
		StoreStatisticsContentAvtivity1 s = start(StoreStatisticsContentAvtivity1.class, new Intent());
		waitFor(() -> "10笔".equals(text(s, R.id.tv_total_deal)));
		// The parser override ignores the real reply and parses a fixed one whose checktotal is
		// empty. The screen then shows 0 deals and "0元/人" rather than a quotient.
		RequestJob job = new RequestJob("http://test.example/appapi/api", "{method:getSale}", new SalesStatisticsParser() {
			@Override
			public SalesStatisticsInfo parse(String reply) throws Exception {
				return super.parse("{code:'10000',message:'',responseBody:{checkamount:'300.00',checkednum:'3',"
						+ "checktotal:'',amount:'300.00',total:'2'}}");
			}
		}, 1);
		job.setRequestListener(s);
		job.doRequest();
		waitFor(() -> "0笔".equals(text(s, R.id.tv_business_deal)));
		assertEquals("0元/人", text(s, R.id.tv_customer_price));
	}

	@Test
	public void oneFigureOverThirtyThenSevenDaysAsChartAndList() throws Exception {
		login();
		StoreStatisticsDetailsactivity d = start(StoreStatisticsDetailsactivity.class, new Intent().putExtra("ids", "05"));
		assertEquals("下单金额", text(d, R.id.top_title));
		waitFor(() -> rows(d, R.id.statistics_list) > 0);
		// Thirty rows by default, newest first: row 0 is today and row 29 is 29 days back.
		assertEquals(30, rows(d, R.id.statistics_list));
		assertEquals(day(0), text(row(d, R.id.statistics_list, 0), R.id.tv_data));
		assertEquals("148.0", text(row(d, R.id.statistics_list, 0), R.id.tv_other_details));
		assertEquals(day(-29), text(row(d, R.id.statistics_list, 29), R.id.tv_data));

		d.findViewById(R.id.rl_pop).performClick();
		popup().findViewById(R.id.tv_day07).performClick();
		assertEquals("7天", text(d, R.id.tv_tianshu));
		waitFor(() -> rows(d, R.id.statistics_list) == 7);
		assertEquals(day(-6), text(row(d, R.id.statistics_list, 6), R.id.tv_data));
		// Values are shown with one decimal place, as in 360.0.
		assertEquals("360.0", text(row(d, R.id.statistics_list, 6), R.id.tv_other_details));
		assertEquals("160.0", text(row(d, R.id.statistics_list, 1), R.id.tv_other_details));
		// The x labels are the seven dates, oldest first, with the first five characters of each
		// day string cut off by substring(5).
		List<String> x = ((LineChart) d.findViewById(R.id.chart1)).getData().getXVals();
		assertEquals(7, x.size());
		assertEquals(day(-6).substring(5), x.get(0));
		assertEquals(day(0).substring(5), x.get(6));
	}

	@Test
	public void storeSettingsShowTheGuidesStore() throws Exception {
		login();
		StoreSettingActivity s = start(StoreSettingActivity.class, new Intent());
		// store_nam holds the guide's name and store_name the store's title. The phone is the demo
		// account's.
		waitFor(() -> "王小导".equals(text(s, R.id.store_nam)));
		assertEquals("王小导的小店", text(s, R.id.store_name));
		assertEquals(DEMO_PHONE, text(s, R.id.tv_phone));
	}
}
