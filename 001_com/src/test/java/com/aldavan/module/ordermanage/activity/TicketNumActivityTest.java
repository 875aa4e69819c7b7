package com.aldavan.module.ordermanage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.activity.OrderTestBase;
import com.aldavan.module.firstpage.activity.TicketContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Issue 4, job 4: the quantity picker as a ticket row opens it; counts of a group ticket in its multiples. */
public class TicketNumActivityTest extends OrderTestBase {

	@Test
	public void groupTicketCountMustBeAMultipleAndIsHandedBack() throws Exception {
		login();
		TicketContentActivity a = start(TicketContentActivity.class, new Intent().putExtra("id", "S2").putExtra("productType", "1"));
		waitFor(() -> ((PullToRefreshListView) a.findViewById(R.id.ticket_type_list)).getRefreshableView().getCount() > 2);
		assertEquals("芙蓉镇三人同行票", text(row(a, R.id.ticket_type_list, 1), R.id.ticket_type_title));
		row(a, R.id.ticket_type_list, 1).findViewById(R.id.num_layout).performClick();
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("3", f.intent.getStringExtra("VisitorNum"));
		TicketNumActivity num = Robolectric.buildActivity(TicketNumActivity.class, f.intent).setup().get();
		assertEquals("修改购票数量", text(num.getWindow().getDecorView(), R.id.top_title));

		type(num.getWindow().getDecorView(), R.id.edt_num, "4");
		num.findViewById(R.id.save_button).performClick();
		assertEquals("为特殊票种，需输入3的倍数", toast());
		assertFalse(num.isFinishing());
		type(num.getWindow().getDecorView(), R.id.edt_num, "06");
		assertEquals("6", text(num.getWindow().getDecorView(), R.id.edt_num));
		num.findViewById(R.id.save_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(num).getResultCode());
		assertEquals(1, shadowOf(num).getResultIntent().getIntExtra("pos", -1));

		shadowOf(a).receiveResult(f.intent, shadowOf(num).getResultCode(), shadowOf(num).getResultIntent());
		assertEquals("6", text(row(a, R.id.ticket_type_list, 1), R.id.num));
	}
}
