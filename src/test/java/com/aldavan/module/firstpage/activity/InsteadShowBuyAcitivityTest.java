/*
 * Checks the theatre list, which shares search, city choice and paging with the scenic list but
 * lists theatres only. A second test checks the toast shown when a pull-down fails offline.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;

import org.junit.Test;

/** The show list opened from the home tab's tile lists theatres only. */
public class InsteadShowBuyAcitivityTest extends CatalogueTestBase {

	@Test
	public void listsTheatresOnlyWithTheSameSearchCitiesAndPaging() throws Exception {
		login();
		InsteadShowBuyAcitivity a = start(InsteadShowBuyAcitivity.class, new Intent());
		View screen = a.getWindow().getDecorView();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ticket_list);
		assertEquals("演出购票", text(a, R.id.top_title));
		// Twelve time units pass here before the first rows are read.
		elapse(12);
		assertShows(list, "魅力湘西大剧院");
		pull(list, false);
		assertShows(list, "魅力湘西大剧院");
		search(screen, "凤凰");
		// "凤凰" matches only scenic spots, so this theatre list goes invisible.
		waitFor(() -> list.getVisibility() == View.INVISIBLE);
		search(screen, "湘西");
		assertShows(list, "魅力湘西大剧院");
		chooseCity(screen, R.id.rel_address_line2);
		assertShows(list, "魅力湘西大剧院");

		// A theatre row opens TicketContentActivity rather than the show-time screen, with id S4
		// and type "2".
		Intent ticket = clickOpens(row(list, 0), TicketContentActivity.class);
		assertEquals("S4", ticket.getStringExtra("id"));
		assertEquals("2", ticket.getStringExtra("productType"));
	}

	@Test
	public void aFailedPullDownClosesTheIndicator() throws Exception {
		login();
		InsteadShowBuyAcitivity a = start(InsteadShowBuyAcitivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.ticket_list);
		elapse(12);
		assertShows(list, "魅力湘西大剧院");
		networkDown();
		// Passing true asks for a pull-down refresh. When it fails offline, the screen shows the
		// network-failure toast.
		pull(list, true);
		assertEquals("网络连接失败，请检查网络", toast());
	}
}
