package com.aldavan.module.ordermanage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.model.ReturnMessage;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.parser.AbstractParser;
import com.aldavan.request.RequestJob;
import com.aldavan.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/** Steps shared by the payment and order tests: the server's view of an order, list rows, dialogs. */
public abstract class OrderTestBase extends AppTestBase {

	/** Logs in, then forgets the home screen that the log-in started. */
	@Override
	protected void login() throws Exception {
		super.login();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
	}

	/** Sends one call through the app's RequestJob (logged-in token) and returns the whole reply. */
	protected JSONObject api(String json) throws Exception {
		final String[] raw = new String[1];
		final boolean[] done = new boolean[1];
		RequestJob job = new RequestJob("http://test.example/appapi/api", json, new AbstractParser<ReturnMessage>() {
			protected ReturnMessage parseInner(String data) {
				raw[0] = data;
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
		return new JSONObject(raw[0]);
	}

	/** A new order saved as the buying screens save it; returns its id. */
	protected String saveOrder(String json) throws Exception {
		JSONObject reply = api(json);
		if (!"10000".equals(reply.getString("code"))) {
			throw new AssertionError(reply.getString("message"));
		}
		return reply.getJSONObject("responseBody").getString("orderId");
	}

	protected String newRealNameOrder() throws Exception {
		return saveOrder("{method:saveGuideOrder,sceneId:S1,ticketData:[{productId:P101,price:'148.00',"
				+ "buyCard:'433123199007180029',buyName:'张三',buyMobile:'13700000001'},{productId:P101,price:'148.00',"
				+ "buyCard:'430802199205050042',buyName:'李四',buyMobile:'13700000002'}]}");
	}

	protected String newAnonymousOrder() throws Exception {
		return saveOrder("{method:saveGuideOrder,sceneId:S2,data:'P201:3:80.00',buyName:'赵六',buyMobile:'13700000003'}");
	}

	protected String newCouponOrder() throws Exception {
		return saveOrder("{method:createCouponOrder,couponProductId:C1,productIds:'P501,P601',"
				+ "buyers:'陈七:460200198709090051:13700000004,周八:460200199511200061:13700000005'}");
	}

	/** Pays an order from the balance on the server, as PayActivity does. */
	protected void pay(String id) throws Exception {
		String call = id.contains("MP") ? "{method:payOrder,orderID:'" + id + "'" : "{method:payCouponOrder,couponOrderId:'" + id + "'";
		api(call + ",password:'" + DEMO_PAY_PASSWORD + "'}");
	}

	/** The order as the server holds it (queryOrder's body). */
	protected JSONObject order(String id) throws Exception {
		return api("{method:queryOrder,orderId:'" + id + "'}").getJSONObject("responseBody");
	}

	protected double balance() throws Exception {
		return api("{method:getAccount}").getJSONObject("responseBody").getDouble("avaBalance");
	}

	/** Row i of a list (headers skipped), drawn by the list's adapter as the screen shows it. */
	protected static View row(PullToRefreshListView list, int i) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** What a person sees in the whole list, headers and footers included. */
	protected static List<String> listTexts(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			texts.addAll(visibleTexts(lv.getAdapter().getView(i, null, lv)));
		}
		return texts;
	}

	/** The extra OrderManagerActivity hands to the order screens. */
	protected static Intent orderIntent(String id, String state) {
		OrderInfo info = new OrderInfo();
		info.setOrderId(id);
		info.setOrderState(state);
		return new Intent().putExtra("OrderInfo", info);
	}

	protected static PullToRefreshListView list(android.app.Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.member_list);
	}

	/** The row that shows a text. */
	protected static View rowWith(PullToRefreshListView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (visibleTexts(row(list, i)).contains(text)) {
				return row(list, i);
			}
		}
		throw new AssertionError("no row with " + text + ": " + listTexts(list));
	}

	protected static void type(android.app.Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static int rows(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** Runs the screen a caller started for a result and hands its answer back to the caller. */
	protected <T extends Activity> T answer(Activity caller, Class<T> type, Answer<T> person) throws Exception {
		waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
		Intent started = nextStarted(caller);
		if (started == null || !type.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("not started: " + type.getSimpleName() + " but " + started);
		}
		T screen = start(type, started);
		shadowOf(screen).setCallingActivity(caller.getComponentName());
		person.act(screen);
		shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return screen;
	}

	protected interface Answer<T> {
		void act(T screen) throws Exception;
	}
}
