package com.aldavan.module.firstpage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.model.ReturnMessage;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;

import java.util.Calendar;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps the ticket-choice and ordering tests share: rows of a list, dates, re-login, a direct call to the server. */
@Config(qualifiers = "w480dp-h4000dp")
public abstract class OrderTestBase extends AppTestBase {

	/** The row drawn for a data position of a list (a pull-to-refresh list's header skipped). */
	protected static View row(Activity a, int listId, int position) {
		View list = a.findViewById(listId);
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		ShadowLooper.idleMainLooper();
		lv.measure(View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1440, 12000);
		View row = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, row);
		return row;
	}

	protected static void clickRow(Activity a, int listId, int position) {
		View list = a.findViewById(listId);
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		int p = position + lv.getHeaderViewsCount();
		lv.performItemClick(row(a, listId, position), p, p);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/** Sets the date on the date dialog just opened and confirms it; days counted from today. */
	protected static Calendar pickDate(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return c;
	}

	/** Picks an agency (and a department) from the suggestions that appear as one types. */
	protected static void chooseAgency(Activity a, String agency, String department) throws Exception {
		type(a.getWindow().getDecorView(), R.id.tourist_name, agency);
		waitFor(() -> a.findViewById(R.id.touristName_list).getVisibility() == View.VISIBLE);
		clickRow(a, R.id.touristName_list, 0);
		if (department != null) {
			type(a.getWindow().getDecorView(), R.id.tourist_department_name, department);
			waitFor(() -> a.findViewById(R.id.tourist_department_list).getVisibility() == View.VISIBLE);
			clickRow(a, R.id.tourist_department_list, 0);
		}
	}

	/** Opens a scene's tickets as the ticket list does, sets counts per row and goes on; the intent of the next screen. */
	protected Intent chooseTickets(String sceneId, String productType, int... counts) throws Exception {
		TicketContentActivity a = start(TicketContentActivity.class,
				new Intent().putExtra("id", sceneId).putExtra("productType", productType));
		waitFor(() -> ((PullToRefreshListView) a.findViewById(R.id.ticket_type_list)).getRefreshableView().getCount() > 1);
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
		drainStarted();
		return next;
	}

	/** Logs in and forgets the screens started and the toasts shown so far, so that the next ones are the test's own. */
	@Override
	protected void login() throws Exception {
		super.login();
		drainStarted();
		ShadowToast.reset();
	}

	private static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The screen met 10004 and opened the log-in screen for a result: log in there and hand its answer back. */
	protected static void logInAgain(Activity screen) throws Exception {
		IntentForResult f = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), f.intent.getComponent().getClassName());
		LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class, f.intent).setup().get();
		shadowOf(login).setCallingActivity(screen.getComponentName());
		type(login.getWindow().getDecorView(), R.id.ed_mobile, DEMO_PHONE);
		type(login.getWindow().getDecorView(), R.id.ed_password, DEMO_PASSWORD);
		login.findViewById(R.id.confirm_button).performClick();
		waitFor(() -> login.isFinishing());
		drainStarted();
		shadowOf(screen).receiveResult(f.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Calls the server as the app does (the logged-in guide's session); the whole reply. */
	protected static JSONObject call(String json) throws Exception {
		final String[] reply = new String[1];
		new RequestJob("http://test.example/appapi/api", json, new AbstractParser<ReturnMessage>() {
			@Override
			protected ReturnMessage parseInner(String text) {
				reply[0] = text;
				return new ReturnMessage();
			}
		}, 1).doRequest();
		waitFor(() -> reply[0] != null);
		return new JSONObject(reply[0]);
	}
}
