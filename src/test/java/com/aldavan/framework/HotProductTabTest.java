/*
 * Checks that a pull-to-refresh on the hot tab ends cleanly when the backend stops: a toast
 * reports the failure and the list keeps its rows.
 */
package com.aldavan.framework;

import static org.junit.Assert.assertEquals;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.CatalogueTestBase;

import org.junit.Test;

import stubserver.BackendServer;

/** The home screen's hot tab (HotProductFragment) when the network is gone. */
public class HotProductTabTest extends CatalogueTestBase {

	@Test
	public void aPullThatFailsStopsRefreshing() throws Exception {
		HomeTicketActivity home = home();
		home.findViewById(R.id.radio_buyticket_layout).performClick();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.ticket_list);
		elapse(12);
		assertShows(list, ALL_GROUP);
		server.stop();
		pull(list, true);
		assertEquals("网络连接失败，请检查网络", toast());
		assertShows(list, ALL_GROUP);
		// A new server on port 0, any free port, replaces the stopped one for whatever runs next.
		server = BackendServer.start(0);
	}
}
