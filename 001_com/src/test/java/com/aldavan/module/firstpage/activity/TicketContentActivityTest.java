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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Issue 4, jobs 1, 3, 4 and 5: a scenic spot's ticket screen as the ticket list opens it. */
public class TicketContentActivityTest extends OrderTestBase {

	private TicketContentActivity open(String sceneId, String productType) throws Exception {
		TicketContentActivity a = start(TicketContentActivity.class,
				new Intent().putExtra("id", sceneId).putExtra("productType", productType));
		return a;
	}

	@Test
	public void groupTicketWithDateCountAndAgencyGoesOnToVisitors() throws Exception {
		login();
		TicketContentActivity a = open("S1", "2");
		waitFor(() -> "凤凰古城".equals(text(a.getWindow().getDecorView(), R.id.scene_name)));
		View row = row(a, R.id.ticket_type_list, 0);
		assertEquals("凤凰古城团队成人票", text(row, R.id.ticket_type_title));
		assertEquals("¥118.00", text(row, R.id.current_price));

		row.findViewById(R.id.play_time_layout).performClick();
		pickDate(-1);
		assertEquals("日期选择不正确", toast().trim());
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.play_time_layout).performClick();
		Calendar day = pickDate(2);

		// the count through the quantity picker, as a person taps the number
		row(a, R.id.ticket_type_list, 0).findViewById(R.id.num_layout).performClick();
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(TicketNumActivity.class.getName(), f.intent.getComponent().getClassName());
		assertEquals(1111, f.requestCode);
		TicketNumActivity num = Robolectric.buildActivity(TicketNumActivity.class, f.intent).setup().get();
		type(num.getWindow().getDecorView(), R.id.edt_num, "2");
		num.findViewById(R.id.save_button).performClick();
		shadowOf(a).receiveResult(f.intent, shadowOf(num).getResultCode(), shadowOf(num).getResultIntent());
		assertEquals("2", text(row(a, R.id.ticket_type_list, 0), R.id.num));

		a.findViewById(R.id.bottom_button).performClick();
		assertEquals("旅行社选择不正确，请重输", toast());
		chooseAgency(a, "湘西", "团队");
		assertEquals("湘西之旅国际旅行社", text(a.getWindow().getDecorView(), R.id.tourist_name));
		assertEquals("团队一部", text(a.getWindow().getDecorView(), R.id.tourist_department_name));
		a.findViewById(R.id.bottom_button).performClick();

		Intent next = nextStarted(a);
		assertEquals(TicketAddPeopleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("ProductType"));
		assertEquals("R1", next.getStringExtra("StaResellerId"));
		assertEquals("R102", next.getStringExtra("SecResellerId"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), next.getStringExtra("showTime"));
		assertEquals(1, next.getIntExtra("count", 0));
		SceneTicketInfo t = (SceneTicketInfo) next.getSerializableExtra("SceneTicketInfo0");
		assertEquals("P103", t.getProductId());
		assertEquals("2", t.getCount());
		assertEquals(1, ((List<?>) next.getSerializableExtra("list")).size());
		assertEquals("", SharedPreferencesUtil.readString("THEATRE", "x"));
	}

	@Test
	public void packageTicketGreysTheOthersAndTakesSubTicketDates() throws Exception {
		login();
		TicketContentActivity a = open("S5", "1");
		waitFor(() -> "蜈支洲岛".equals(text(a.getWindow().getDecorView(), R.id.scene_name)));
		assertEquals("三亚双景联票（蜈支洲岛+南山）", text(row(a, R.id.ticket_type_list, 0), R.id.ticket_type_title));
		assertEquals("蜈支洲岛登岛票", text(row(a, R.id.ticket_type_list, 1), R.id.ticket_type_title));

		row(a, R.id.ticket_type_list, 0).findViewById(R.id.add_num).performClick();
		assertEquals(View.GONE, row(a, R.id.ticket_type_list, 0).findViewById(R.id.ticket_type_conover_view).getVisibility());
		assertEquals(View.VISIBLE, row(a, R.id.ticket_type_list, 1).findViewById(R.id.ticket_type_conover_view).getVisibility());

		// the first package ticket asks a date for each sub-ticket
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PresentSelectTimeActivity.class.getName(), f.intent.getComponent().getClassName());
		PresentSelectTimeActivity dates = Robolectric.buildActivity(PresentSelectTimeActivity.class, f.intent).setup().get();
		assertEquals("南山文化旅游区门票", text(row(dates, R.id.present_son_ticket_time_lv, 1), R.id.present_time_son_ticket_name_text));
		row(dates, R.id.present_son_ticket_time_lv, 1).findViewById(R.id.present_time_son_ticket_layout).performClick();
		pickDate(-1);
		assertEquals("日期选择不正确", toast());
		row(dates, R.id.present_son_ticket_time_lv, 1).findViewById(R.id.present_time_son_ticket_layout).performClick();
		Calendar c = pickDate(3);
		String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, text(row(dates, R.id.present_son_ticket_time_lv, 1), R.id.present_time_son_ticket_time_text));
		dates.findViewById(R.id.right_button).performClick();
		shadowOf(a).receiveResult(f.intent, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());

		a.findViewById(R.id.bottom_button).performClick();
		Intent next = nextStarted(a);
		assertEquals(TicketAddPeopleActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("C1", next.getStringExtra("couponProductId"));
		assertEquals("P501,P601", next.getStringExtra("productIds"));
		List<SceneTicketPresenSonMessage> subs = ((SceneTicketInfo) next.getSerializableExtra("SceneTicketInfo0")).getProducts();
		assertEquals(date, subs.get(1).getShowDate());
	}

	@Test
	public void expiredSessionLogsInAndLoadsTheSceneAgain() throws Exception {
		login();
		SharedPreferencesUtil.saveString("token", "expired");
		TicketContentActivity a = open("S1", "1");
		waitFor(() -> toast() != null);
		assertEquals("登录已失效，请重新登录", toast());
		logInAgain(a);
		waitFor(() -> "凤凰古城".equals(text(a.getWindow().getDecorView(), R.id.scene_name)));
		assertEquals("凤凰古城成人票", text(row(a, R.id.ticket_type_list, 0), R.id.ticket_type_title));
	}

	@Test
	public void unknownSceneShowsTheServersMessage() throws Exception {
		login();
		open("S99", "1");
		waitFor(() -> toast() != null);
		assertTrue(toast(), toast().contains("景区不存在"));
	}
}
