/*
 * Robolectric tests for the scenic spot's ticket screen, opened with the extras the ticket lists
 * pass. Each test waits for the scene to load from the test server and then works on rows of
 * ticket_type_list. Rows are re-fetched after every dialog or result because each test reads the
 * row anew rather than keeping the old view. Dates go through pickDate with a day offset, the
 * quantity and package dates go through answer on the picker screen, and the agency goes through
 * chooseAgency. The tests end by reading the extras handed to the visitor screen.
 */
package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aldavan.R;
import com.aldavan.module.buyticket.activity.PresentSelectTimeActivity;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.module.ordermanage.activity.TicketNumActivity;
import com.aldavan.util.SharedPreferencesUtil;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

/** A scenic spot's ticket screen as the ticket list opens it. */
public class TicketContentActivityTest extends TicketTestBase {

	@Test
	public void groupTicketWithDateCountAndAgencyGoesOnToVisitors() throws Exception {
		login();
		TicketContentActivity a = start(TicketContentActivity.class, sceneIntent("S1", "2"));
		// The scene loads asynchronously; its name showing is the sign that the rows are filled.
		waitFor(() -> "凤凰古城".equals(text(a, R.id.scene_name)));
		View row = row(a, R.id.ticket_type_list, 0);
		assertEquals("凤凰古城团队成人票", text(row, R.id.ticket_type_title));
		assertEquals("¥118.00", text(row, R.id.current_price));

		row.findViewById(R.id.play_time_layout).performClick();
		// An offset of -1 picks yesterday, which is refused with a toast; trim tolerates
		// surrounding whitespace in it.
		pickDate(-1);
		assertEquals("日期选择不正确", toast().trim());
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.play_time_layout).performClick();
		pickDate(2);

		// the count through the quantity picker, as a person taps the number
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.num_layout).performClick();
		// The quantity picker is opened for a result with request code 1111.
		assertEquals(1111, shadowOf(a).peekNextStartedActivityForResult().requestCode);
		// answer runs the picker screen, types 2 and saves, and its result is delivered back to
		// this row.
		answer(a, TicketNumActivity.class, num -> {
			type(num, R.id.edt_num, "2");
			num.findViewById(R.id.save_button).performClick();
		});
		assertEquals("2", text(row(a, R.id.ticket_type_list, 0), R.id.num));

		a.findViewById(R.id.bottom_button).performClick();
		// Going on without an agency is refused.
		assertEquals("旅行社选择不正确，请重输", toast());
		// The partial texts typed pick the suggested agency and department, whose full names are
		// checked next.
		chooseAgency(a, "湘西", "团队");
		assertEquals("湘西之旅国际旅行社", text(a, R.id.tourist_name));
		assertEquals("团队一部", text(a, R.id.tourist_department_name));

		Intent next = clickOpens(a.findViewById(R.id.bottom_button), TicketAddPeopleActivity.class);
		assertEquals("2", next.getStringExtra("ProductType"));
		assertEquals("R1", next.getStringExtra("StaResellerId"));
		assertEquals("R102", next.getStringExtra("SecResellerId"));
		assertEquals(day(2), next.getStringExtra("showTime"));
		// count is the number of ticket types chosen (1), while the quantity 2 travels inside the
		// serialized ticket info.
		assertEquals(1, next.getIntExtra("count", 0));
		SceneTicketInfo t = (SceneTicketInfo) next.getSerializableExtra("SceneTicketInfo0");
		assertEquals("P103", t.getProductId());
		assertEquals("2", t.getCount());
		assertEquals(1, ((List<?>) next.getSerializableExtra("list")).size());
		// With default "x", a result of "" proves the key holds an empty string rather than being
		// absent.
		assertEquals("", SharedPreferencesUtil.readString("THEATRE", "x"));
	}

	@Test
	public void packageTicketGreysTheOthersAndTakesSubTicketDates() throws Exception {
		login();
		TicketContentActivity a = start(TicketContentActivity.class, sceneIntent("S5", "1"));
		waitFor(() -> "蜈支洲岛".equals(text(a, R.id.scene_name)));
		assertEquals("三亚双景联票（蜈支洲岛+南山）", text(row(a, R.id.ticket_type_list, 0), R.id.ticket_type_title));
		assertEquals("蜈支洲岛登岛票", text(row(a, R.id.ticket_type_list, 1), R.id.ticket_type_title));

		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		// Adding to the package row leaves its own cover hidden and shows the cover over the other
		// row, so only the package stays selectable.
		assertEquals(View.GONE, row(a, R.id.ticket_type_list, 0).findViewById(R.id.ticket_type_conover_view).getVisibility());
		assertEquals(View.VISIBLE, row(a, R.id.ticket_type_list, 1).findViewById(R.id.ticket_type_conover_view).getVisibility());

		// the first package ticket asks a date for each sub-ticket
		LocalDate third = LocalDate.now().plusDays(3);
		// Built without zero padding, matching how the date screen writes the month and day.
		String date = third.getYear() + "-" + third.getMonthValue() + "-" + third.getDayOfMonth();
		answer(a, PresentSelectTimeActivity.class, dates -> {
			assertEquals("南山文化旅游区门票", text(row(dates, R.id.present_son_ticket_time_lv, 1), R.id.present_time_son_ticket_name_text));
			row(dates, R.id.present_son_ticket_time_lv, 1).findViewById(R.id.present_time_son_ticket_layout).performClick();
			// The sub-ticket date rejects yesterday just like the main date.
			pickDate(-1);
			assertEquals("日期选择不正确", toast());
			row(dates, R.id.present_son_ticket_time_lv, 1).findViewById(R.id.present_time_son_ticket_layout).performClick();
			pickDate(3);
			assertEquals(date, text(row(dates, R.id.present_son_ticket_time_lv, 1), R.id.present_time_son_ticket_time_text));
			dates.findViewById(R.id.right_button).performClick();
		});

		Intent next = clickOpens(a.findViewById(R.id.bottom_button), TicketAddPeopleActivity.class);
		assertEquals("C1", next.getStringExtra("couponProductId"));
		// The package's two sub-product ids are passed comma-joined.
		assertEquals("P501,P601", next.getStringExtra("productIds"));
		List<SceneTicketPresenSonMessage> subs = ((SceneTicketInfo) next.getSerializableExtra("SceneTicketInfo0")).getProducts();
		// The date picked for the second sub-ticket travels in that sub-ticket's showDate.
		assertEquals(date, subs.get(1).getShowDate());
	}

	@Test
	public void expiredSessionLogsInAndLoadsTheSceneAgain() throws Exception {
		login();
		// Overwrites the token that login stored so the first request meets an expired session.
		SharedPreferencesUtil.saveString("token", "expired");
		TicketContentActivity a = start(TicketContentActivity.class, sceneIntent("S1", "1"));
		waitFor(() -> toast() != null);
		assertEquals("登录已失效，请重新登录", toast());
		// After logging in again the screen repeats its load instead of staying empty.
		logInAgain(a);
		waitFor(() -> "凤凰古城".equals(text(a, R.id.scene_name)));
		// Product type 1 lists the individual adult ticket, unlike the group ticket seen with type
		// 2.
		assertEquals("凤凰古城成人票", text(row(a, R.id.ticket_type_list, 0), R.id.ticket_type_title));
	}

	@Test
	public void unknownSceneShowsTheServersMessage() throws Exception {
		login();
		start(TicketContentActivity.class, sceneIntent("S99", "1"));
		waitFor(() -> toast() != null);
		// The toast is the assertion message, so a failure shows what the server actually said.
		assertTrue(toast(), toast().contains("景区不存在"));
	}
}
