package com.aldavan.module.firstpage.activity;

import android.app.Activity;
import android.content.Intent;

import com.aldavan.R;
import com.aldavan.module.ordermanage.OrderTestBase;

/** Steps the ticket-choice and ordering tests share: a scene's tickets as the ticket list opens them, the agency. */
public abstract class TicketTestBase extends OrderTestBase {

	/** The extras the ticket lists pass to a scene's ticket screen. */
	protected static Intent sceneIntent(String sceneId, String productType) {
		return new Intent().putExtra("id", sceneId).putExtra("productType", productType);
	}

	/** Picks an agency (and a department) from the suggestions that appear as one types. */
	protected static void chooseAgency(Activity a, String agency, String department) throws Exception {
		suggest(a, R.id.tourist_name, agency, R.id.touristName_list);
		if (department != null) {
			suggest(a, R.id.tourist_department_name, department, R.id.tourist_department_list);
		}
	}

	/** Opens a scene's tickets as the ticket list does, sets counts per row and goes on; the intent of the next screen. */
	protected Intent chooseTickets(String sceneId, String productType, int... counts) throws Exception {
		TicketContentActivity a = start(TicketContentActivity.class, sceneIntent(sceneId, productType));
		waitFor(() -> rows(a, R.id.ticket_type_list) > 0);
		for (int i = 0; i < counts.length; i++) {
			for (int k = 0; k < counts[i]; k++) {
				row(a, R.id.ticket_type_list, i).findViewById(R.id.add_num).performClick();
			}
		}
		if ("2".equals(productType)) {
			chooseAgency(a, "湘西", null);
		}
		a.findViewById(R.id.bottom_button).performClick();
		Intent next = nextStarted(a);
		forgetStarted();
		return next;
	}
}
