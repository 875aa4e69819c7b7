package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.framework.HomeTicketActivity;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.login.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Steps the home-screen and product-list tests share: the home screen after log-in, pulling a list, its rows. */
public abstract class CatalogueTestBase extends AppTestBase {

	/** Group-ticket scenes on sale in the seed, in its order. */
	protected static final String[] ALL_GROUP = { "凤凰古城", "芙蓉镇", "张家界国家森林公园", "魅力湘西大剧院", "蜈支洲岛", "故宫博物院" };

	protected ActivityController<HomeTicketActivity> homeController;

	/** Logs in and opens the home screen with the intent the log-in screen started. */
	protected HomeTicketActivity home() throws Exception {
		LoginActivity login = login(DEMO_PHONE, DEMO_PASSWORD);
		waitFor(() -> login.isFinishing());
		homeController = Robolectric.buildActivity(HomeTicketActivity.class, nextStarted(login)).setup();
		return homeController.get();
	}

	/** Lets the clock run on: the screens' location time-outs fire. */
	protected static void elapse(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void layout(View list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
	}

	/** The scene names the list shows (none while the list is hidden). */
	protected static List<String> titles(PullToRefreshListView list) {
		List<String> titles = new ArrayList<String>();
		if (list.getVisibility() != View.VISIBLE) {
			return titles;
		}
		layout(list);
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.ticket_title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** Pulls the list down from its top (or up from its end) by a finger's drag, as PullToRefreshBase reads it. */
	protected static void pull(PullToRefreshListView list, boolean down) throws Exception {
		layout(list);
		float from = down ? 100 : 3000;
		float to = down ? from + 800 : from - 800;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
		assertTrue("the pull starts a refresh", list.isRefreshing());
		waitFor(() -> !list.isRefreshing());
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

	/** Taps the row of a data position, as a person taps a product. */
	protected static void tapRow(PullToRefreshListView list, int position) {
		layout(list);
		ListView lv = list.getRefreshableView();
		lv.getChildAt(position + lv.getHeaderViewsCount()).performClick();
	}

	/** Opens the city choice under the city label and picks one of its rows. */
	protected static void chooseCity(View screen, int row) {
		screen.findViewById(R.id.change_address_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	protected static void type(View screen, String name) {
		((TextView) screen.findViewById(R.id.search_order)).setText(name);
	}

	/** Types a name into the search box and presses the search button. */
	protected static void search(View screen, String name) {
		type(screen, name);
		screen.findViewById(R.id.search_button).performClick();
	}
}
