package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the home-screen and product-list tests share: the home screen after log-in, the scenes a list shows, cities, search. */
public abstract class CatalogueTestBase extends AppTestBase {

	/** Group-ticket scenes on sale in the seed, in its order. */
	protected static final String[] ALL_GROUP = { "凤凰古城", "芙蓉镇", "张家界国家森林公园", "魅力湘西大剧院", "蜈支洲岛", "故宫博物院" };

	protected ActivityController<HomeTicketActivity> homeController;

	/** Logs in and opens the home screen with the intent the log-in screen started. */
	protected HomeTicketActivity home() throws Exception {
		homeController = Robolectric.buildActivity(HomeTicketActivity.class, afterLogin(DEMO_PHONE, DEMO_PASSWORD)).setup();
		return homeController.get();
	}

	/** Lets the clock run on: the screens' location time-outs fire. */
	protected static void elapse(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The scene names the list shows (none while the list is hidden). */
	protected static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		if (list.getVisibility() != View.VISIBLE) {
			return titles;
		}
		for (int i = 0; i < rows(list); i++) {
			TextView title = (TextView) row(list, i).findViewById(R.id.ticket_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** Waits until the list shows just these scene names, in this order. */
	protected static void assertShows(PullToRefreshListView list, String... names) throws Exception {
		List<String> want = Arrays.asList(names);
		try {
			waitFor(() -> want.equals(titles(list)));
		} catch (AssertionError e) {
			assertEquals(want, titles(list));
		}
	}

	/** Opens the city choice under the city label and picks one of its rows. */
	protected static void chooseCity(View screen, int row) {
		screen.findViewById(R.id.change_address_layout).performClick();
		popup().findViewById(row).performClick();
	}

	/** Types a name into the search box and presses the search button. */
	protected static void search(View screen, String name) {
		type(screen, R.id.search_order, name);
		screen.findViewById(R.id.search_button).performClick();
	}
}
