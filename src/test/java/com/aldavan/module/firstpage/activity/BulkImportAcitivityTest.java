/*
 * Tests the screen that brings a guide's past visitors back into the visitor form of a ticket
 * order. The first test goes from the form, with a visitor typed, through the import and back,
 * checking the limit on how many may be ticked and the resulting price. The others start the
 * import screen directly with importIntent's extras, after saveVisitors has saved orders so the
 * backend has visitors to list.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.PeopleInfo;

import org.junit.Test;

/** Past visitors of the guide brought back into the visitor list, within the ticket count. */
public class BulkImportAcitivityTest extends TicketTestBase {

	@Test
	public void pastVisitorsAreTickedWithinTheCountAndBroughtBack() throws Exception {
		login();
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S1", "2", 1));
		View form = row(a, R.id.ticket_people_list, 1);
		type(form, R.id.input_connect_people, "张三");
		type(form, R.id.input_connect_people_card, "433123199007180029");
		form.findViewById(R.id.bulk_import_button).performClick();
		// The form starts the import for a result, with request code 1001.
		assertEquals(1001, shadowOf(a).peekNextStartedActivityForResult().requestCode);

		answer(a, BulkImportAcitivity.class, b -> {
			// More than one row means the history has loaded; the typed 张三 and the stored 李四 both
			// come ticked.
			waitFor(() -> rows(b, R.id.record_list) > 1);
			assertEquals("凤凰古城团队成人票", text(b, R.id.show_position));
			assertEquals("张三", text(row(b, R.id.record_list, 0), R.id.name));
			assertEquals("李四", text(row(b, R.id.record_list, 1), R.id.name));
			// both travelled together and come ticked: one more than the one ticket allows
			assertEquals("人数超出预定数量不可提交！", text(b, R.id.show_tip));
			assertFalse(b.findViewById(R.id.right_button).isClickable());
			// Unticking the second row brings the choice to one, within the single ticket, so the
			// tip shows the count and the confirm button becomes clickable.
			row(b, R.id.record_list, 1).findViewById(R.id.select_img).performClick();
			assertEquals("已选定1张", text(b, R.id.show_tip));
			assertTrue(b.findViewById(R.id.right_button).isClickable());
			b.findViewById(R.id.right_button).performClick();
			assertTrue(b.isFinishing());
		});
		// Back on the form the imported visitor sits at row 2, and the total reads 118.00 for the
		// one ticket.
		assertEquals("张三", text(row(a, R.id.ticket_people_list, 2), R.id.name));
		assertEquals("118.00", text(a, R.id.total_price));
	}

	/** The extras the visitor form passes, with nobody on the ticket yet. */
	private static Intent importIntent(String card, int maxCount) {
		// currentCount 0 matches passing no inputPeople extras; a caller that adds a visitor
		// raises it, as the X-card test does with inputPeople0.
		return new Intent().putExtra("cardId", card).putExtra("productId", "P101").putExtra("maxCount", maxCount)
				.putExtra("currentCount", 0).putExtra("mPos", "凤凰古城成人票");
	}

	private static String saveVisitors(String... nameCards) throws Exception {
		StringBuilder tickets = new StringBuilder();
		// nameCards is read in pairs, name then card, so an odd count throws; each pair becomes
		// one ticket line whose mobile ends in the pair index, e.g. the second pair gets
		// 13700000011.
		for (int i = 0; i < nameCards.length; i += 2) {
			tickets.append(i == 0 ? "" : ",").append("{productId:P101,price:'148.00',buyCard:'").append(nameCards[i + 1])
					.append("',buyName:'").append(nameCards[i]).append("',buyMobile:'1370000001").append(i / 2).append("'}");
		}
		// Saving a guide order is what puts these visitors into the guide's history for the import
		// screen to list.
		return saveOrder("{method:saveGuideOrder,sceneId:S1,ticketData:[" + tickets + "]}");
	}

	@Test
	public void theSearchLooksUpTheTypedCard() throws Exception {
		login();
		saveVisitors("王五", "433123198709231009");
		BulkImportAcitivity b = start(BulkImportAcitivity.class, importIntent("433123199007180029", 2));
		waitFor(() -> rows(b, R.id.record_list) > 1);
		// The search uses the card typed into the search box, not the cardId extra, and narrows
		// the list to the one matching visitor.
		type(b, R.id.search_edittext, "433123198709231009");
		b.findViewById(R.id.search_button).performClick();
		waitFor(() -> rows(b, R.id.record_list) == 1);
		assertEquals("王五", text(row(b, R.id.record_list, 0), R.id.name));
	}

	@Test
	public void aVisitorOnTheTicketWhoseCardEndsInXIsNeitherListedNorCountedAgain() throws Exception {
		login();
		saveVisitors("王五", "43312319850612107X", "赵九", "43080219880315105X");
		PeopleInfo onTheTicket = new PeopleInfo();
		onTheTicket.setName("王五");
		onTheTicket.setCard("43312319850612107X");
		onTheTicket.setTel("13700000010");
		// The visitor already on the ticket comes in as inputPeople0 with currentCount 1; their
		// card ends in X, the case under test.
		BulkImportAcitivity b = start(BulkImportAcitivity.class, importIntent("43312319850612107X", 3)
				.putExtra("currentCount", 1).putExtra("inputPeople0", onTheTicket));
		waitFor(() -> rows(b, R.id.record_list) == 2);
		// The tip counts the visitor already on the ticket as one chosen.
		assertEquals("已选定1张", text(b, R.id.show_tip));
		// Row 0 is still there, but its name is not shown, so that visitor is not offered again
		// and 赵九 is the only listed choice.
		assertFalse(row(b, R.id.record_list, 0).findViewById(R.id.name).isShown());
		assertEquals("赵九", text(row(b, R.id.record_list, 1), R.id.name));
	}
}
