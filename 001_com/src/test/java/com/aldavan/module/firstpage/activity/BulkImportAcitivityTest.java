package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.aldavan.R;

import org.junit.Test;

/** Issue 5, job 2: past visitors of the guide brought back into the visitor list, within the ticket count. */
public class BulkImportAcitivityTest extends TicketTestBase {

	@Test
	public void pastVisitorsAreTickedWithinTheCountAndBroughtBack() throws Exception {
		login();
		TicketAddPeopleActivity a = start(TicketAddPeopleActivity.class, chooseTickets("S1", "2", 1));
		View form = row(a, R.id.ticket_people_list, 1);
		type(form, R.id.input_connect_people, "张三");
		type(form, R.id.input_connect_people_card, "433123199007180029");
		form.findViewById(R.id.bulk_import_button).performClick();
		assertEquals(1001, shadowOf(a).peekNextStartedActivityForResult().requestCode);

		answer(a, BulkImportAcitivity.class, b -> {
			waitFor(() -> rows(b, R.id.record_list) > 1);
			assertEquals("凤凰古城团队成人票", text(b, R.id.show_position));
			assertEquals("张三", text(row(b, R.id.record_list, 0), R.id.name));
			assertEquals("李四", text(row(b, R.id.record_list, 1), R.id.name));
			// both travelled together and come ticked: one more than the one ticket allows
			assertEquals("人数超出预定数量不可提交！", text(b, R.id.show_tip));
			assertFalse(b.findViewById(R.id.right_button).isClickable());
			row(b, R.id.record_list, 1).findViewById(R.id.select_img).performClick();
			assertEquals("已选定1张", text(b, R.id.show_tip));
			assertTrue(b.findViewById(R.id.right_button).isClickable());
			b.findViewById(R.id.right_button).performClick();
			assertTrue(b.isFinishing());
		});
		assertEquals("张三", text(row(a, R.id.ticket_people_list, 2), R.id.name));
		assertEquals("118.00", text(a, R.id.total_price));
	}
}
