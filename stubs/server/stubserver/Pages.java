package stubserver;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Req.Fail;
import stubserver.Store.Guide;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Scene;
import stubserver.Store.Screening;
import stubserver.Store.Statement;

/**
 * Backend stand-in (see BackendServer): the calls outside /appapi/api, API.md §3.D (getTheaterNum, the seat
 * page), §3.G6 (the statement page), and the guide's shop page (getWebsite). No token is needed for these.
 */
final class Pages {

	private Pages() {
	}

	/** D1: free seats of an area for a session and day. */
	static Object theaterNum(Store s, Map<String, String> form) {
		Screening sc = screening(s, form.get("screeningId"), form.get("productId"));
		String area = value(form, "seatArea");
		if (area.length() == 0 || s.seatsOf(sc, area).isEmpty()) {
			throw new Fail("10002", "座位区域不存在: " + area);
		}
		String day = Store.parseDay(value(form, "showStartTime"));
		return Store.map("seatNumber", String.valueOf(s.freeSeats(sc, area, day == null ? s.today() : day).size()));
	}

	private static Screening screening(Store s, String screeningId, String productId) {
		Screening sc = screeningId == null ? null : s.screenings.get(screeningId);
		if (sc == null && productId != null && s.products.containsKey(productId)) {
			sc = s.screenings.get(s.products.get(productId).screeningId);
		}
		if (sc == null) {
			throw new Fail("10002", "场次不存在: " + screeningId);
		}
		return sc;
	}

	/**
	 * D2: the seat map of an area. Taken seats cannot be picked; checkedNum seats start picked; at most num
	 * picks. Each tap toggles the seat on the page and then navigates to /add/<seat> or /del/<seat> (the app
	 * intercepts and cancels that navigation).
	 */
	static String seatPage(Store s, Map<String, String> q) {
		Screening sc = screening(s, q.get("screeningId"), q.get("productId"));
		String area = value(q, "seatArea");
		String day = Store.parseDay(value(q, "showTime"));
		if (day == null) {
			day = s.today();
		}
		int num = 0;
		try {
			num = Integer.parseInt(value(q, "num"));
		} catch (NumberFormatException e) {
			num = 0;
		}
		Set<String> picked = new HashSet<String>();
		for (String seat : value(q, "checkedNum").split(",")) {
			if (seat.trim().length() > 0) {
				picked.add(seat.trim().toUpperCase(Locale.ROOT));
			}
		}
		List<String> seats = s.seatsOf(sc, area);
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
				.append("<title>选座</title><style>body{font-family:sans-serif;margin:8px}")
				.append(".seat{display:inline-block;width:44px;margin:2px;padding:6px 0;text-align:center;")
				.append("border:1px solid #888;border-radius:4px;font-size:11px}")
				.append(".free{background:#fff}.picked{background:#2a8;color:#fff}.taken{background:#ccc;color:#888}")
				.append("</style></head><body>");
		html.append("<p>").append(esc(area.toUpperCase(Locale.ROOT))).append("区 ").append(esc(sc.standardName))
				.append(" ").append(day).append(" 可选 <span id=\"max\">").append(num).append("</span> 个，已选 <span id=\"n\">")
				.append(picked.size()).append("</span> 个</p><div>");
		String row = "";
		for (String seat : seats) {
			if (!seat.substring(0, 3).equals(row)) {
				if (row.length() > 0) {
					html.append("<br>");
				}
				row = seat.substring(0, 3);
			}
			boolean taken = s.seatHolds.containsKey(Store.seatKey(sc.screeningId, day, seat)) && !picked.contains(seat);
			String cls = taken ? "taken" : picked.contains(seat) ? "picked" : "free";
			html.append("<span class=\"seat ").append(cls).append("\" id=\"").append(seat).append("\"")
					.append(taken ? "" : " onclick=\"tap(this)\"").append(">").append(seat).append("</span>");
		}
		html.append("</div><script>var max=").append(num).append(";")
				.append("function tap(e){var on=e.className.indexOf('picked')>=0;")
				.append("var n=document.getElementsByClassName('picked').length;")
				.append("if(!on&&n>=max){alert('最多选择'+max+'个座位');return;}")
				.append("e.className=on?'seat free':'seat picked';")
				.append("document.getElementById('n').innerHTML=document.getElementsByClassName('picked').length;")
				.append("window.location.href=location.protocol+'//'+location.host+'/'+(on?'del':'add')+'/'+e.id;}")
				.append("</script></body></html>");
		return html.toString();
	}

	/** G6: a statement's orders; every link's last path segment is an order id. */
	static String billPage(Store s, String id) {
		Statement st = MoneyApi.statement(s, id == null ? "" : id, null);
		Guide g = s.guides.get(st.guideId);
		List<Order> orders = MoneyApi.statementOrders(s, st);
		long paid = 0, refunded = 0;
		StringBuilder rows = new StringBuilder();
		for (Order o : orders) {
			paid += o.paidAmount();
			refunded += o.refundedMoney();
			rows.append("<tr><td><a href=\"/appapi/order/").append(o.id).append("\">").append(o.id).append("</a></td><td>")
					.append(esc(s.scenes.get(o.sceneId).sceneName)).append("</td><td>").append(Store.time(o.createTime))
					.append("</td><td>").append(o.persons()).append("</td><td>").append(Store.money(o.paidAmount()))
					.append("</td><td>").append(Store.money(o.refundedMoney())).append("</td><td>")
					.append(OrderApi.stateLabel(o.state)).append("</td></tr>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>月结账单</title>"
				+ "<style>body{font-family:sans-serif;margin:8px}table{border-collapse:collapse;width:100%;font-size:12px}"
				+ "td,th{border:1px solid #ccc;padding:4px}</style></head><body>"
				+ "<h3>" + esc(g.guideName) + " 月结账单 " + st.startDate + " 至 " + st.endDate + "</h3>"
				+ "<p>状态：" + ("2".equals(st.state) ? "已确认" : "待确认") + "　订单 " + orders.size() + " 笔　支付 "
				+ Store.money(paid) + " 元　退款 " + Store.money(refunded) + " 元　合计 " + Store.money(paid - refunded)
				+ " 元</p><table><tr><th>订单号</th><th>景区</th><th>下单时间</th><th>人数</th><th>支付</th><th>退款</th><th>状态</th></tr>"
				+ rows + "</table></body></html>";
	}

	/** The guide's shop page (getWebsite): the guide and the scenes on sale. */
	static String shopPage(Store s, String guideId) {
		Guide g = guideId == null ? null : s.guides.get(guideId);
		if (g == null) {
			throw new Fail("10002", "店铺不存在");
		}
		StringBuilder list = new StringBuilder();
		for (Scene sc : s.scenes.values()) {
			if (!"1".equals(sc.onSale)) {
				continue;
			}
			long min = Long.MAX_VALUE;
			for (Product p : s.products.values()) {
				if (p.sceneId.equals(sc.sceneId) && "1".equals(p.onSale)) {
					min = Math.min(min, Store.cents(p.retailPrice));
				}
			}
			list.append("<li>").append(esc(sc.sceneName)).append("（").append(esc(sc.city)).append("）")
					.append(min == Long.MAX_VALUE ? "" : " ￥" + Store.money(min) + " 起").append("</li>");
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(g.guideName) + "的小店</title></head><body>"
				+ "<h3>" + esc(g.guideName) + "的小店</h3><p>电话 " + esc(g.mobile) + "</p><ul>" + list + "</ul></body></html>";
	}

	private static String value(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v.trim();
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
