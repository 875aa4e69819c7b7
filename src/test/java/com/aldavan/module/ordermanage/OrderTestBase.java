package com.aldavan.module.ordermanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldavan.AppTestBase;
import com.aldavan.R;
import com.aldavan.framework.pullrefrash.PullToRefreshListView;
import com.aldavan.module.firstpage.model.OrderInfo;
import com.aldavan.module.ordermanage.activity.InputCardInfoActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Steps shared by the order tests: orders saved, paid and read on the server, the order screens' lists, the visitor form. */
public abstract class OrderTestBase extends AppTestBase {

	/** A new order saved as the buying screens save it; returns its id. */
	protected static String saveOrder(String json) throws Exception {
		JSONObject reply = call(json);
		if (!"10000".equals(reply.getString("code"))) {
			throw new AssertionError(reply.getString("message"));
		}
		return reply.getJSONObject("responseBody").getString("orderId");
	}

	protected static String newRealNameOrder() throws Exception {
		return saveOrder("{method:saveGuideOrder,sceneId:S1,ticketData:[{productId:P101,price:'148.00',"
				+ "buyCard:'433123199007180029',buyName:'张三',buyMobile:'13700000001'},{productId:P101,price:'148.00',"
				+ "buyCard:'430802199205050042',buyName:'李四',buyMobile:'13700000002'}]}");
	}

	protected static String newAnonymousOrder() throws Exception {
		return saveOrder("{method:saveGuideOrder,sceneId:S2,data:'P201:3:80.00',buyName:'赵六',buyMobile:'13700000003'}");
	}

	protected static String newCouponOrder() throws Exception {
		return saveOrder("{method:createCouponOrder,couponProductId:C1,productIds:'P501,P601',"
				+ "buyers:'陈七:460200198709090051:13700000004,周八:460200199511200061:13700000005'}");
	}

	/** Pays an order from the balance on the server, as PayActivity does. */
	protected static void pay(String id) throws Exception {
		String call = id.contains("MP") ? "{method:payOrder,orderID:'" + id + "'" : "{method:payCouponOrder,couponOrderId:'" + id + "'";
		call(call + ",password:'" + DEMO_PAY_PASSWORD + "'}");
	}

	/** The order as the server holds it (queryOrder's body). */
	protected static JSONObject order(String id) throws Exception {
		return call("{method:queryOrder,orderId:'" + id + "'}").getJSONObject("responseBody");
	}

	/** Every ticket of the order as the server holds it, line by line. */
	protected static List<JSONObject> members(String id) throws Exception {
		List<JSONObject> members = new ArrayList<JSONObject>();
		JSONArray lines = order(id).getJSONArray("infos");
		for (int i = 0; i < lines.length(); i++) {
			JSONArray line = lines.getJSONObject(i).getJSONArray("infos");
			for (int j = 0; j < line.length(); j++) {
				members.add(line.getJSONObject(j));
			}
		}
		return members;
	}

	/** "name status" of every ticket the server holds (status 3: refunded). */
	protected static List<String> tickets(String id) throws Exception {
		List<String> tickets = new ArrayList<String>();
		for (JSONObject m : members(id)) {
			tickets.add(m.getString("buyerName") + " " + m.getString("status"));
		}
		return tickets;
	}

	protected static double balance() throws Exception {
		return call("{method:getAccount}").getJSONObject("responseBody").getDouble("avaBalance");
	}

	/** The extra OrderManagerActivity hands to the order screens. */
	protected static Intent orderIntent(String id, String state) {
		OrderInfo info = new OrderInfo();
		info.setOrderId(id);
		info.setOrderState(state);
		return new Intent().putExtra("OrderInfo", info);
	}

	protected static PullToRefreshListView list(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.member_list);
	}

	/** Opens an order screen as OrderManagerActivity does and waits until its list shows that many rows. */
	protected static <T extends Activity> T openOrder(Class<T> type, String id, String state, int rows) throws Exception {
		T screen = start(type, orderIntent(id, state));
		waitFor(() -> rows(list(screen)) == rows);
		return screen;
	}

	/** What a person sees in the whole list, headers and footers included. */
	protected static List<String> listTexts(PullToRefreshListView list) {
		return visibleTexts(listView(list));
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

	/** The footer's button ("退单" on a paid order), under the list. */
	protected static View footerButton(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.pay_button);
	}

	/** Fills the visitor form (null: the field is left as it is) and saves it. */
	protected static void saveVisitor(InputCardInfoActivity form, String name, String card, String tel) {
		String[] values = { name, card, tel };
		int[] fields = { R.id.edit_original_password, R.id.edit_new_password, R.id.edit_tel };
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				type(form, fields[i], values[i]);
			}
		}
		form.findViewById(R.id.save_button).performClick();
	}

	/** Types the payment password into PayActivity's pop-up and confirms. */
	protected static void typePayPassword(String password) {
		type(popup(), R.id.input_password, password);
		popup().findViewById(R.id.confirm_pay).performClick();
	}
}
