/*
 * Tests the quantity picker for a group ticket, opened from the second ticket row of scene S2, a
 * three-person ticket. A count of 4 is refused with a toast and the picker stays open. Typing "06"
 * reads back as "6", and saving returns RESULT_OK with the row position. The row then shows the
 * new count.
 */
package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.aldavan.R;
import com.aldavan.module.firstpage.activity.TicketContentActivity;
import com.aldavan.module.firstpage.activity.TicketTestBase;

import org.junit.Test;

/** The quantity picker as a ticket row opens it; counts of a group ticket in its multiples. */
public class TicketNumActivityTest extends TicketTestBase {

	@Test
	public void groupTicketCountMustBeAMultipleAndIsHandedBack() throws Exception {
		login();
		TicketContentActivity a = start(TicketContentActivity.class, sceneIntent("S2", "1"));
		waitFor(() -> rows(a, R.id.ticket_type_list) > 1);
		assertEquals("芙蓉镇三人同行票", text(row(a, R.id.ticket_type_list, 1), R.id.ticket_type_title));
		row(a, R.id.ticket_type_list, 1).findViewById(R.id.num_layout).performClick();
		answer(a, TicketNumActivity.class, num -> {
			// The picker receives the row's current count, 3 here, the group size.
			assertEquals("3", num.getIntent().getStringExtra("VisitorNum"));
			assertEquals("修改购票数量", text(num, R.id.top_title));

			type(num, R.id.edt_num, "4");
			num.findViewById(R.id.save_button).performClick();
			assertEquals("为特殊票种，需输入3的倍数", toast());
			assertFalse(num.isFinishing());
			// The leading zero is dropped as it is typed, so the field holds "6".
			type(num, R.id.edt_num, "06");
			assertEquals("6", text(num, R.id.edt_num));
			num.findViewById(R.id.save_button).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(num).getResultCode());
			// The returned position is the row index, 1, so the caller updates the row the picker
			// was opened from.
			assertEquals(1, shadowOf(num).getResultIntent().getIntExtra("pos", -1));
		});
		assertEquals("6", text(row(a, R.id.ticket_type_list, 1), R.id.num));
	}
}
