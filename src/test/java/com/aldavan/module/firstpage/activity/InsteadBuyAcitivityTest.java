/*
 * Drives the scenic-spot ticket list end to end: each test logs in and starts the screen through
 * open, advances time, then checks the list after a city choice, a search, a pull or a network
 * loss. Most checks read the shown title, address label and rows. One test reads the private page
 * counter by reflection, so renaming mPageCount in the activity breaks it. The location test must
 * install its GPS fix on the shadow LocationManager before open, so the screen can see that fix
 * when it starts.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The group-ticket list opened from the home tab's tile, and the rules it rests on. */
public class InsteadBuyAcitivityTest extends CatalogueTestBase {

	/**
	 * Every test here begins logged in, with an intent that carries no extras.
	 */
	private InsteadBuyAcitivity open() throws Exception {
		login();
		return start(InsteadBuyAcitivity.class, new Intent());
	}

	@Test
	public void listsProductsByCityAndNamePagesByPullingAndOpensTheTappedProduct() throws Exception {
		InsteadBuyAcitivity a = open();
		View screen = a.getWindow().getDecorView();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ticket_list);
		assertEquals("景区购票", text(a, R.id.top_title));
		// Time is advanced before the first checks; only after this does the address label read
		// "定位失败" and the full list appear.
		elapse(10);
		assertEquals("定位失败", text(a, R.id.show_address_tv));
		assertShows(list, ALL_GROUP);
		chooseCity(screen, R.id.rel_address_line1);
		assertEquals("湘西土家族苗族自治州", text(a, R.id.show_address_tv));
		// The first city line narrows the list to two spots. The pull-up below keeps those same
		// two, so paging adds no rows for this city.
		assertShows(list, "凤凰古城", "芙蓉镇");
		pull(list, false);
		assertShows(list, "凤凰古城", "芙蓉镇");
		// A search narrows the list to the one matching row and sets the search hint view to GONE.
		search(screen, "芙蓉");
		assertShows(list, "芙蓉镇");
		assertEquals(View.GONE, a.findViewById(R.id.search_text).getVisibility());

		// 芙蓉镇's tickets are anonymous: they are ordered directly on ShowTimeContentActivity
		Intent ticket = clickOpens(row(list, 0), ShowTimeContentActivity.class);
		// The tapped row passes the spot id and product type as string extras, both read back as
		// strings.
		assertEquals("S2", ticket.getStringExtra("id"));
		assertEquals("2", ticket.getStringExtra("productType"));
	}

	@Test
	public void aSearchWithoutMatchesHidesTheListAndEmptyingTheBoxListsAllAgain() throws Exception {
		InsteadBuyAcitivity a = open();
		View screen = a.getWindow().getDecorView();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ticket_list);
		elapse(10);
		assertShows(list, ALL_GROUP);
		search(screen, "不存在的景区");
		// With no match the list view itself turns INVISIBLE rather than showing empty rows, so
		// the test waits on its visibility.
		waitFor(() -> list.getVisibility() == View.INVISIBLE);
		// Typing an empty string is enough to reload the full list and show the hint again, with
		// no search pressed.
		type(screen, R.id.search_order, "");
		assertShows(list, ALL_GROUP);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_text).getVisibility());
	}

	@Test
	public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
		InsteadBuyAcitivity a = open();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ticket_list);
		elapse(10);
		assertShows(list, ALL_GROUP);
		networkDown();
		pull(list, false);
		// After a failed pull-up the page counter is still 1, so the next pull asks for the same
		// page again.
		Field page = InsteadBuyAcitivity.class.getDeclaredField("mPageCount");
		page.setAccessible(true);
		assertEquals(1, page.getInt(a));
	}

	@Test
	public void aLocationFixWithoutACityListsAllCitiesAtOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Even with this fix in place, the label still reads the location-failed text and the full
		// list shows, so a fix that yields no city falls back to all cities.
		fix.setLatitude(28.3);
		fix.setLongitude(109.7);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.GPS_PROVIDER, fix);
		InsteadBuyAcitivity a = open();
		assertShows((PullToRefreshListView) a.findViewById(R.id.ticket_list), ALL_GROUP);
		assertEquals("定位失败", text(a, R.id.show_address_tv));
	}
}
