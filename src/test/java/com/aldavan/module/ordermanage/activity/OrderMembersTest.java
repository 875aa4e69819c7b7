/*
 * Covers the visitor rows of OrderNewContentActivity for real-name orders saved directly through
 * saveOrder. One test checks that a non-ID card number and its phone are shown both before and
 * after paying. The other checks that a bulk import started from the second ticket type passes
 * that type's product and only its own visitors.
 */
package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.ordermanage.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The visitor rows of a real-name order, unpaid and paid. */
public class OrderMembersTest extends OrderTestBase {

	@Test
	public void aShortCardIsShownWithItsPhoneBeforeAndAfterPaying() throws Exception {
		login();
		String id = saveOrder("{method:saveGuideOrder,sceneId:S1,ticketData:[{productId:P101,price:'148.00',"
				+ "buyCard:'E12345678',buyName:'张三',buyMobile:'13700000001'}]}");
		// A single visitor gives two rows, with the visitor at index 1.
		View unpaid = row(list(openOrder(OrderNewContentActivity.class, id, "0", 2)), 1);
		assertEquals("E12345678", text(unpaid, R.id.card));
		assertEquals("13700000001", text(unpaid, R.id.phone));
		pay(id);
		View paid = row(list(openOrder(OrderNewContentActivity.class, id, "1", 2)), 1);
		assertEquals("E12345678", text(paid, R.id.card));
		assertEquals("13700000001", text(paid, R.id.phone));
	}

	@Test
	public void bulkImportOnTheSecondTicketTypeSendsItsOwnVisitors() throws Exception {
		login();
		String id = saveOrder("{method:saveGuideOrder,sceneId:S1,staResellerId:R1,ticketData:[{productId:P103,price:'118.00',"
				+ "buyCard:'433123199007180029',buyName:'张三',buyMobile:'13700000001'},{productId:P101,price:'148.00',"
				+ "buyCard:'430802199205050042',buyName:'李四',buyMobile:'13700000002'}]}");
		ActivityController<OrderNewContentActivity> c = Robolectric.buildActivity(OrderNewContentActivity.class,
				orderIntent(id, "0")).setup();
		PullToRefreshListView list = list(c.get());
		// Two lines of one visitor each make four rows. Row 2 belongs to the P101 line, as the
		// productId in the bulk intent confirms.
		waitFor(() -> rows(list) == 4);
		row(list, 2).findViewById(R.id.bulk_import_button).performClick();
		type(popup(), R.id.input_bukimport_input_et, "110105198002140074");
		popup().findViewById(R.id.input_bukimport_confirm).performClick();
		Intent bulk = nextStarted(c.get());
		assertEquals("P101", bulk.getStringExtra("productId"));
		// currentCount 1 and inputPeople0 李四 show that only the P101 line's own visitor is sent,
		// not 张三 from P103.
		assertEquals(1, bulk.getIntExtra("currentCount", 0));
		assertEquals("李四", ((PeopleInfo) bulk.getSerializableExtra("inputPeople0")).getName());

		row(list, 2).findViewById(R.id.bulk_import_button).performClick();
		popup().findViewById(R.id.sweep_card).performClick();
		// Idling the main looper lets the scan button's work run before the scan result is
		// delivered.
		shadowOf(Looper.getMainLooper()).idle();
		scanCard(c, "王五", "110105198002140074");
		popup().findViewById(R.id.input_bukimport_confirm).performClick();
		// The scan path sends the same visitor list as typing the number does.
		assertEquals("李四", ((PeopleInfo) nextStarted(c.get()).getSerializableExtra("inputPeople0")).getName());
	}
}
