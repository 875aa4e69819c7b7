/*
 * Drives the home screen through its tabs after a demo log-in. The tests check the figures each
 * tab loads, the screens its tiles and entries open, how the hot tab's list follows a failed
 * location, a chosen city and pulls, and that a tab keeps its search across switches. Each test
 * gets a fresh screen from home(), which also keeps homeController so the last test can run the
 * screen to destroy. Replies come back asynchronously, so values are waited for, and elapse moves
 * the main looper's clock on so the location time-out fires.
 */
package com.aldavan.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.CatalogueTestBase;
import com.aldavan.module.firstpage.activity.ExplainActivity;
import com.aldavan.module.firstpage.activity.InsteadBuyAcitivity;
import com.aldavan.module.firstpage.activity.InsteadShowBuyAcitivity;
import com.aldavan.module.firstpage.activity.OrderManagerActivity;
import com.aldavan.module.firstpage.activity.StoreSettingActivity;
import com.aldavan.module.firstpage.activity.StoreStatisticsContentAvtivity1;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The home screen's tabs after log-in. */
public class HomeTicketActivityTest extends CatalogueTestBase {

	/** The tab (fragment view) a view is on. */
	private static View tabOf(View v) {
		// Walks up until the parent is center_frame, so the view returned is that frame's direct
		// child; the loop assumes v lies inside the frame.
		while (((View) v.getParent()).getId() != R.id.center_frame) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void homeTabShowsTheGuidesFiguresAndItsTilesOpenTheirScreens() throws Exception {
		HomeTicketActivity home = home();
		// Waiting on the store name gives the asynchronous load time to fill the screen; the
		// counts below are then read once, without waiting.
		waitFor(() -> "王小导".equals(text(home, R.id.store_name)));
		assertEquals("6", text(home, R.id.lead_group_count));
		assertEquals("15", text(home, R.id.service_count));
		clickOpens(home.findViewById(R.id.ticket_btn), InsteadBuyAcitivity.class);
		clickOpens(home.findViewById(R.id.play_btn), InsteadShowBuyAcitivity.class);
		// Parallel arrays: tile i must open ExplainActivity with titles[i] as its title extra,
		// e.g. hotel_btn gives 本地住宿.
		int[] tiles = { R.id.travel_btn, R.id.hotel_btn, R.id.traffic_btn, R.id.special_btn };
		String[] titles = { "本地游", "本地住宿", "本地交通", "本地特产" };
		for (int i = 0; i < tiles.length; i++) {
			Intent info = clickOpens(home.findViewById(tiles[i]), ExplainActivity.class);
			assertEquals(titles[i], info.getStringExtra("title"));
			// The intent the tile sent is started for real; the page must show exactly the back
			// label, the title and the content extra, in that order.
			ExplainActivity page = start(ExplainActivity.class, info);
			assertEquals(Arrays.asList("返回", titles[i], info.getStringExtra("content")),
					visibleTexts(page.findViewById(android.R.id.content)));
		}
	}

	@Test
	public void hotTabWithoutALocationListsAllCitiesThenAChosenCityAndPagesByPulling() throws Exception {
		HomeTicketActivity home = home();
		home.findViewById(R.id.radio_buyticket_layout).performClick();
		assertTrue(((RadioButton) home.findViewById(R.id.radio_buyticket_button)).isChecked());
		assertEquals("当地热点", text(home, R.id.top_title));
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.ticket_list);
		// Twelve seconds let the location time-out fire; with no location the label reads 定位失败 and
		// the list falls back to every group scene in seed order.
		elapse(12);
		assertEquals("定位失败", text(home, R.id.show_address_tv));
		assertShows(list, ALL_GROUP);
		// A pull with false here and with true after the city choice each leave the rows as they
		// were.
		pull(list, false);
		assertShows(list, ALL_GROUP);
		// Row rel_address_line2 of the city popup picks 张家界市, and the list narrows to that city's
		// two scenes.
		chooseCity(home.getWindow().getDecorView(), R.id.rel_address_line2);
		assertEquals("张家界市", text(home, R.id.show_address_tv));
		assertShows(list, "张家界国家森林公园", "魅力湘西大剧院");
		pull(list, true);
		assertShows(list, "张家界国家森林公园", "魅力湘西大剧院");
	}

	@Test
	public void manageTabShowsTheStoreAndOpensItsEntries() throws Exception {
		HomeTicketActivity home = home();
		home.findViewById(R.id.radio_message_layout).performClick();
		waitFor(() -> "王小导的小店".equals(text(home, R.id.tv_name)));
		assertEquals("￥1786.00", text(home, R.id.tv_cheakmount));
		assertEquals("6笔", text(home, R.id.tv_cheaktotal));
		clickOpens(home.findViewById(R.id.statistics_button), StoreStatisticsContentAvtivity1.class);
		clickOpens(home.findViewById(R.id.store_manage_button), StoreSettingActivity.class);
		clickOpens(home.findViewById(R.id.order_manage_title), OrderManagerActivity.class);
	}

	@Test
	public void switchingTabsKeepsTheirStateAndLeavingDoesNotCrash() throws Exception {
		HomeTicketActivity home = home();
		home.findViewById(R.id.radio_buyticket_layout).performClick();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.ticket_list);
		// The search gives the hot tab state, the typed query and the filtered list, that must
		// survive the switches below.
		search(home.getWindow().getDecorView(), "凤凰");
		assertShows(list, "凤凰古城");
		home.findViewById(R.id.radio_message_layout).performClick();
		// Only the current tab's view is shown: the hot tab's is GONE while the manage tab's is
		// VISIBLE.
		assertEquals(View.GONE, tabOf(list).getVisibility());
		assertEquals(View.VISIBLE, tabOf(home.findViewById(R.id.tv_name)).getVisibility());
		home.findViewById(R.id.radio_firstpage_layout).performClick();
		home.findViewById(R.id.radio_buyticket_layout).performClick();
		assertEquals("凤凰", text(home, R.id.search_order));
		assertShows(list, "凤凰古城");

		// The first back press only warns by toast and leaves the screen open; the second finishes
		// it.
		home.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
		// Runs the lifecycle to destroy so the pending time-out finds the screen gone.
		homeController.pause().stop().destroy();
		// the hot tab's location time-out is still due: it fires and its reply lands after the screen is gone
		elapse(12);
		// Fifty short idle rounds give background replies time to post to the main looper and run;
		// the test passes if none of them throws.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
