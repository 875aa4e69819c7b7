package com.aldavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.model.ReturnMessage;
import com.aldavan.module.login.activity.LoginActivity;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;
import com.aldavan.util.SharedPreferencesUtil;

import dalravex.idcard.CaptureActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Starts a fresh backend stand-in for each test and offers the steps the screen tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public abstract class AppTestBase {

	/** The demo guide of stubs/server/stubserver/seed.json. */
	public static final String DEMO_PHONE = "13800138000";
	public static final String DEMO_PASSWORD = "123456";
	public static final String DEMO_PAY_PASSWORD = "666666";

	/** Lists are laid out this large, so that every row of a test's list is drawn. */
	private static final int WIDTH = 1440;
	private static final int HEIGHT = 20000;

	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		System.setProperty("appapi.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app at a stand-in that has gone away, as when the network is down. */
	protected static void networkDown() {
		BackendServer gone = BackendServer.start(0);
		System.setProperty("appapi.server", gone.url());
		gone.stop();
	}

	/** Idles the main looper until the condition holds (replies arrive from background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(10);
		}
	}

	/** Logs in through the log-in screen, as a person would. */
	public static LoginActivity login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login, phone, password);
		return login;
	}

	/** Types a mobile and a password into a log-in screen and confirms. */
	public static void submitLogin(LoginActivity login, String phone, String password) {
		type(login, R.id.ed_mobile, phone);
		type(login, R.id.ed_password, password);
		login.findViewById(R.id.confirm_button).performClick();
	}

	/** Logs in and waits for the log-in screen to close; the intent of the screen it went to. */
	public static Intent afterLogin(String phone, String password) throws Exception {
		LoginActivity login = login(phone, password);
		waitFor(() -> login.isFinishing());
		return nextStarted(login);
	}

	/** Logs the demo guide in and forgets the screens started and the toasts shown so far, so that the next ones are the test's own. */
	protected void login() throws Exception {
		login(DEMO_PHONE, DEMO_PASSWORD);
		waitFor(() -> SharedPreferencesUtil.readBoolean("loginFlag", false));
		forgetStarted();
		ShadowToast.reset();
	}

	/** Forgets the screens started so far, off both of Robolectric's lists (the plain one and the for-result one). */
	protected static void forgetStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The screen met 10004 and opened the log-in screen for a result: log the demo guide in there and hand its answer back. */
	protected static LoginActivity logInAgain(Activity screen) throws Exception {
		return answer(screen, LoginActivity.class, login -> {
			submitLogin(login, DEMO_PHONE, DEMO_PASSWORD);
			waitFor(() -> login.isFinishing());
		});
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return nextStarted();
	}

	/** The screen started last, taken off both of Robolectric's lists, so that neither keeps a stale start for a later wait. */
	private static Intent nextStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits until the screen starts another (after a reply from the server); the intent it started. */
	protected static Intent awaitStarted(Activity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return nextStarted(activity);
	}

	/** Clicks a view and checks that it opened a screen of that type; the intent it started. */
	protected static Intent clickOpens(View clicked, Class<? extends Activity> type) {
		clicked.performClick();
		Intent next = nextStarted();
		assertNotNull(type.getSimpleName() + " not started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Clicks a view and starts the screen it opened, with the intent it was given. */
	protected static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		return start(type, clickOpens(from.findViewById(viewId), type));
	}

	/** Runs the screen a caller started for a result, as a person answers it, and hands its answer back to the caller. */
	protected static <T extends Activity> T answer(Activity caller, Class<T> type, Answer<T> person) throws Exception {
		waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
		Intent started = nextStarted(caller);
		assertEquals(type.getName(), started.getComponent().getClassName());
		T screen = start(type, started);
		shadowOf(screen).setCallingActivity(caller.getComponentName());
		person.act(screen);
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	protected interface Answer<T> {
		void act(T screen) throws Exception;
	}

	/** The caller opened the card scanner: the scanner stand-in reads a card, and the caller, paused meanwhile, resumes. */
	protected static void scanCard(ActivityController<? extends Activity> caller, String name, String idNumber) {
		Intent scan = nextStarted(caller.get());
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		caller.pause();
		CaptureActivity camera = start(CaptureActivity.class, scan);
		type(camera, CaptureActivity.ID_NAME, name);
		type(camera, CaptureActivity.ID_CARD, idNumber);
		camera.findViewById(CaptureActivity.ID_OK).performClick();
		caller.resume();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	/** The texts a person sees on the screen, in order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, WIDTH, HEIGHT);
	}

	/** The list view of a list or of a pull-to-refresh list, laid out with every row drawn. */
	protected static ListView listView(View list) {
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		ShadowLooper.idleMainLooper();
		layOut(lv);
		return lv;
	}

	/** Data rows of a list (headers, such as a pull-to-refresh list's, and footers left out). */
	protected static int rows(View list) {
		ListView lv = listView(list);
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static int rows(Activity a, int listId) {
		return rows(a.findViewById(listId));
	}

	/** The row drawn for a data position of a list, as the screen shows it. */
	protected static View row(View list, int position) {
		ListView lv = listView(list);
		View row = lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		assertNotNull("row " + position, row);
		return row;
	}

	protected static View row(Activity a, int listId, int position) {
		return row(a.findViewById(listId), position);
	}

	/** Taps a data position of a list (its item click). */
	protected static void clickRow(View list, int position) {
		ListView lv = listView(list);
		int p = position + lv.getHeaderViewsCount();
		lv.performItemClick(row(list, position), p, p);
	}

	protected static void clickRow(Activity a, int listId, int position) {
		clickRow(a.findViewById(listId), position);
	}

	/** Types into a box and picks the first suggestion the list under it shows. */
	protected static void suggest(Activity a, int boxId, String text, int listId) throws Exception {
		type(a, boxId, text);
		waitFor(() -> a.findViewById(listId).getVisibility() == View.VISIBLE);
		clickRow(a, listId, 0);
	}

	/** Drags a pull-to-refresh list down from its top (or up from its end) and lets go; waits for the refresh it starts. */
	protected static void pull(View list, boolean down) throws Exception {
		PullToRefreshListView pull = (PullToRefreshListView) list;
		layOut(pull);
		float from = down ? 100 : 3000;
		float to = down ? from + 800 : from - 800;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, to, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
		assertTrue("the pull starts a refresh", pull.isRefreshing());
		waitFor(() -> !pull.isRefreshing());
	}

	/** A day counted from today (negative: back), yyyy-MM-dd. */
	protected static String day(int daysFromToday) {
		return LocalDate.now().plusDays(daysFromToday).toString();
	}

	/** Sets the date on the date dialog just opened and confirms it; days counted from today (negative: back). */
	protected static Calendar pickDate(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return c;
	}

	protected static PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** What the latest pop-up window shows. */
	protected static View popup() {
		return popupWindow().getContentView();
	}

	protected static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Sends one call to the server through the app's RequestJob (with the logged-in guide's session); the whole reply. */
	protected static JSONObject call(String json) throws Exception {
		final String[] reply = new String[1];
		final boolean[] done = new boolean[1];
		RequestJob job = new RequestJob("http://test.example/appapi/api", json, new AbstractParser<ReturnMessage>() {
			@Override
			protected ReturnMessage parseInner(String text) {
				reply[0] = text;
				return new ReturnMessage();
			}
		}, 1);
		job.setRequestListener(new RequestListener() {
			public void onStartRequest(RequestJob j) {
			}

			public void onSuccess(RequestJob j) {
				done[0] = true;
			}

			public void onFail(RequestJob j) {
				done[0] = true;
			}
		});
		job.doRequest();
		waitFor(() -> done[0]);
		assertNotNull("no reply to " + json, reply[0]);
		return new JSONObject(reply[0]);
	}
}
