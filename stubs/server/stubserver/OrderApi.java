package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.Req.Fail;
import stubserver.Store.Coupon;
import stubserver.Store.Guide;
import stubserver.Store.Line;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Reseller;
import stubserver.Store.Scene;
import stubserver.Store.Screening;
import stubserver.Store.Ticket;

/**
 * Backend stand-in (see BackendServer): ordering, payment and order changes, API.md §3.B3, §3.C, §3.E, §3.F.
 */
final class OrderApi {

	private OrderApi() {
	}

	static final String[] STATE_LABELS = { "-1", "已取消", "0", "未支付", "1", "已支付", "2", "部分已检", "3", "已检票", "4",
			"已结算", "5", "已结算已支付", "8", "请求退款", "9", "已退款", "10", "过期票" };

	static String stateLabel(int state) {
		for (int i = 0; i < STATE_LABELS.length; i += 2) {
			if (STATE_LABELS[i].equals(String.valueOf(state))) {
				return STATE_LABELS[i + 1];
			}
		}
		return String.valueOf(state);
	}

	// ================================================================ C1 saveGuideOrder

	static Map<String, Object> saveGuideOrder(Store s, Req r, Guide g) {
		Scene scene = s.scenes.get(r.need("sceneId", "景区"));
		if (scene == null) {
			throw new Fail("景区不存在: " + r.str("sceneId"));
		}
		String day = playDay(s, r.str("startTime"));
		Order o = newOrder(s, g, false);
		o.sceneId = scene.sceneId;
		o.startTime = day;
		Map<String, LinkedList<String>> seatsByProduct = parseSeats(r.str("seats"));
		/** requested seat per real-name ticket, or per anonymous line (a list) */
		Map<Ticket, String> ticketSeats = new LinkedHashMap<Ticket, String>();
		Map<Line, List<String>> lineSeats = new LinkedHashMap<Line, List<String>>();

		if (r.has("ticketData")) {
			JsonArray arr = r.array("ticketData");
			if (arr.size() == 0) {
				throw new Fail("请添加游客");
			}
			o.realName = true;
			for (JsonElement e : arr) {
				JsonObject t = e.getAsJsonObject();
				Product p = product(s, scene, Req.str(t, "productId"));
				String show = Req.str(t, "showTime").length() > 0 ? playDay(s, Req.str(t, "showTime")) : day;
				Line l = line(s, o, p, show, true);
				Ticket tk = person(s, o, g, l, Req.str(t, "buyName"), Req.str(t, "buyCard"), Req.str(t, "buyMobile"));
				String seat = Req.str(t, "seatNumber");
				if (seat.length() == 0 && seatsByProduct.containsKey(p.productId)) {
					seat = pollOrEmpty(seatsByProduct.get(p.productId));
				}
				if (seat.length() > 0) {
					ticketSeats.put(tk, seat);
				}
			}
			Ticket first = o.lines.get(0).tickets.get(0);
			o.buyName = first.name;
			o.buyMobile = first.mobile;
		} else {
			String data = r.need("data", "购票信息");
			for (String piece : data.split(";")) {
				if (piece.trim().length() == 0) {
					continue;
				}
				String[] f = piece.trim().split(":", -1);
				if (f.length == 7) {
					addDataLine(s, o, scene, f, day, lineSeats, seatsByProduct);
				} else {
					for (String entry : piece.split(",")) {
						if (entry.trim().length() > 0) {
							addDataLine(s, o, scene, entry.trim().split(":", -1), day, lineSeats, seatsByProduct);
						}
					}
				}
			}
			if (o.lines.isEmpty()) {
				throw new Fail("请输入订票张数");
			}
			o.buyName = r.str("buyName").length() > 0 ? r.str("buyName") : g.guideName;
			o.buyMobile = r.str("buyMobile").length() > 0 ? r.str("buyMobile") : g.mobile;
		}
		for (Line l : o.lines) {
			Product p = s.products.get(l.productId);
			int unit = visitorNum(p.visitorNum);
			if (l.bought() < 1 || l.bought() % unit != 0) {
				throw new Fail(p.productName + " 的数量须为 " + unit + " 的倍数");
			}
		}
		groupFields(s, r, o, s.products.get(o.lines.get(0).productId).productType);
		assignSeats(s, o, ticketSeats, lineSeats);
		checkAmount(r, o);
		store(s, o);
		r.message = "下单成功";
		return Store.map("orderId", o.id, "avaBalance", Store.money(g.balance));
	}

	/** One entry of "data": productId:count:price[:showDate] or productId:count:price:showTime:cc:area:seats. */
	private static void addDataLine(Store s, Order o, Scene scene, String[] f, String day,
			Map<Line, List<String>> lineSeats, Map<String, LinkedList<String>> seatsByProduct) {
		if (f.length < 2) {
			throw new Fail("10002", "购票信息格式错误: " + String.join(":", f));
		}
		Product p = product(s, scene, f[0].trim());
		String show = f.length > 3 && f[3].trim().length() > 0 ? playDay(s, f[3]) : day;
		int count = parseCount(f[1]);
		List<String> seats = null;
		if (f.length == 7 && !"zhanwei".equalsIgnoreCase(f[6].trim()) && f[6].trim().length() > 0) {
			seats = new ArrayList<String>();
			for (String seat : f[6].split(",")) {
				if (seat.trim().length() > 0) {
					seats.add(seat.trim());
				}
			}
			// the count field holds the whole area's count: the seats tell this product's count
			count = seats.size();
		} else if (seatsByProduct.containsKey(p.productId)) {
			seats = new ArrayList<String>(seatsByProduct.get(p.productId));
		}
		Line l = new Line();
		l.ticketId = s.nextId("TK");
		l.productId = p.productId;
		l.productName = p.productName;
		l.price = Store.cents(p.retailPrice);
		l.showTime = show;
		l.count = count;
		o.lines.add(l);
		if (seats != null && "1".equals(p.theatre)) {
			lineSeats.put(l, seats);
		}
	}

	// ================================================================ C2 createCouponOrder

	static Map<String, Object> createCouponOrder(Store s, Req r, Guide g) {
		Coupon c = s.coupons.get(r.need("couponProductId", "套票"));
		if (c == null || !"1".equals(c.onSale)) {
			throw new Fail("套票不存在或已下架: " + r.str("couponProductId"));
		}
		if (r.str("productIds").length() > 0) {
			for (String id : r.str("productIds").split(",")) {
				if (id.trim().length() > 0 && !c.productIds.contains(id.trim())) {
					throw new Fail("子票不属于该套票: " + id.trim());
				}
			}
		}
		Map<String, String> times = parseTimes(s, r.str("times"), c.productIds);
		Order o = newOrder(s, g, true);
		o.sceneId = c.sceneId;
		o.couponId = c.couponProductId;
		o.realName = true;
		long price = Store.cents(c.price);
		int n = c.productIds.size();
		for (int i = 0; i < n; i++) {
			Product p = s.products.get(c.productIds.get(i));
			Line l = new Line();
			l.ticketId = "";
			l.realName = true;
			l.productId = p.productId;
			l.productName = p.productName;
			l.price = i < n - 1 ? price / n : price - (price / n) * (n - 1);
			l.showTime = times.get(p.productId);
			o.lines.add(l);
		}
		o.startTime = o.lines.get(0).showTime;
		for (String[] b : buyers(r.need("buyers", "游客"))) {
			for (Line l : o.lines) {
				person(s, o, g, l, b[0], b[1], b[2]);
			}
		}
		Ticket first = o.lines.get(0).tickets.get(0);
		o.buyName = first.name;
		o.buyMobile = first.mobile;
		groupFields(s, r, o, c.productType);
		checkAmount(r, o);
		store(s, o);
		r.message = "下单成功";
		return Store.map("orderId", o.id, "avaBalance", Store.money(g.balance));
	}

	/** "sub:date,sub:date" or bare dates in sub-product order; today when none. */
	private static Map<String, String> parseTimes(Store s, String times, List<String> subs) {
		Map<String, String> m = new HashMap<String, String>();
		String[] parts = times.length() == 0 ? new String[0] : times.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			int colon = part.indexOf(':');
			if (colon > 0 && !part.substring(0, colon).matches("\\d{4}-.*")) {
				m.put(part.substring(0, colon).trim(), playDay(s, part.substring(colon + 1)));
			} else if (part.length() > 0 && i < subs.size()) {
				m.put(subs.get(i), playDay(s, part));
			}
		}
		for (String sub : subs) {
			if (!m.containsKey(sub)) {
				m.put(sub, s.today());
			}
		}
		return m;
	}

	/** "name:idcard:tel" (a trailing ':' or a missing tel allowed), joined by ','. */
	private static List<String[]> buyers(String text) {
		List<String[]> list = new ArrayList<String[]>();
		for (String b : text.split(",")) {
			if (b.trim().length() == 0) {
				continue;
			}
			String[] f = b.split(":", -1);
			list.add(new String[] { f[0].trim(), f.length > 1 ? f[1].trim() : "", f.length > 2 ? f[2].trim() : "" });
		}
		if (list.isEmpty()) {
			throw new Fail("请添加游客");
		}
		return list;
	}

	// ================================================================ B3 checkGuideOrder

	static Object checkGuideOrder(Store s, Req r, Guide g) {
		Set<String> ids = new HashSet<String>();
		for (String id : r.need("productIds", "产品").split(",")) {
			ids.add(id.trim());
		}
		String today = s.today();
		for (Order o : s.ordersOf(g)) {
			if ((o.state == 0 || o.state == 1) && Store.day(o.createTime).equals(today)) {
				for (Line l : o.lines) {
					if (ids.contains(l.productId)) {
						r.code = "20000";
						r.message = "您今天已下过含「" + l.productName + "」的订单 " + o.id + "（" + stateLabel(o.state) + "），是否继续下单？";
						return Store.map();
					}
				}
			}
		}
		r.message = "可以下单";
		return Store.map();
	}

	// ================================================================ C3 getVisitor

	static Object getVisitor(Store s, Req r, Guide g) {
		String search = r.str("search");
		List<Order> mine = s.ordersOf(g);
		Collections.reverse(mine);
		List<Object> rows = new ArrayList<Object>();
		Set<String> seen = new HashSet<String>();
		for (Order o : mine) {
			List<Ticket> tickets = o.tickets();
			if (search.length() > 0) {
				boolean with = false;
				for (Ticket t : tickets) {
					with |= t.card.equalsIgnoreCase(search);
				}
				if (!with) {
					continue;
				}
			}
			for (Ticket t : tickets) {
				if (seen.add(t.card.toLowerCase(Locale.ROOT))) {
					rows.add(Store.map("card", t.card, "name", t.name, "buyMobile", t.mobile));
				}
			}
		}
		r.message = rows.isEmpty() ? "没有找到游客" : "查询成功";
		return Store.page(rows, r);
	}

	// ================================================================ E payment

	static Object savelog(Store s, Req r, Guide g) {
		Order o = s.order(r.need("orderId", "订单号"), g);
		if (o.state != 0) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能支付");
		}
		long amount = o.amount();
		if (r.str("orderAmount").length() > 0 && Math.abs(Store.cents(r.str("orderAmount")) - amount) > 1) {
			throw new Fail("支付金额与订单金额 " + Store.money(amount) + " 元不符");
		}
		long part = Math.max(0, Math.min(Store.cents(r.str("balance")), amount));
		if (part > g.balance) {
			throw new Fail("余额不足，当前余额 " + Store.money(g.balance) + " 元");
		}
		o.pendingBalance = part;
		if (r.has("resellerName")) {
			o.invoiceTitle = r.str("resellerName");
			o.invoiceAddress = r.str("address");
		}
		r.message = "请完成支付";
		return Store.map("url", s.baseUrl + "/appapi/alipay/notify?orderId=" + o.id);
	}

	/** The third-party notification at the savelog url: pays the order (balance part + third-party part). */
	static String alipayNotify(Store s, String orderId, String status) {
		Order o = s.orders.get(orderId);
		if (o == null || o.state != 0 || o.pendingBalance < 0) {
			return "fail";
		}
		if (status.length() > 0 && !"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) {
			o.pendingBalance = -1;
			return "success";
		}
		Guide g = s.guides.get(o.guideId);
		long amount = o.amount();
		long part = o.pendingBalance;
		if (part > g.balance) {
			return "fail";
		}
		if (part > 0) {
			s.flow(g, "1", o, 0, part);
			s.bill(g, "2", o, part);
		}
		s.bill(g, "1", o, amount - part);
		paid(s, o, g, part, amount - part);
		return "success";
	}

	static Object payOrder(Store s, Req r, Guide g) {
		String id = r.str("orderID").length() > 0 ? r.str("orderID") : r.need("orderId", "订单号");
		return pay(s, r, g, s.order(id, g));
	}

	static Object payCouponOrder(Store s, Req r, Guide g) {
		if (r.str("paymentType").length() > 0 && !"2".equals(r.str("paymentType"))) {
			throw new Fail("不支持的支付方式: " + r.str("paymentType"));
		}
		return pay(s, r, g, s.order(r.need("couponOrderId", "订单号"), g));
	}

	private static Object pay(Store s, Req r, Guide g, Order o) {
		String password = r.str("password");
		if (password.length() == 0) {
			throw new Fail("请输入支付密码");
		}
		String expected = g.payPassword.length() > 0 ? g.payPassword : g.password;
		if (!password.equals(expected)) {
			throw new Fail("支付密码错误");
		}
		payFromBalance(s, o, g);
		r.message = "支付成功";
		return Store.map();
	}

	static void payFromBalance(Store s, Order o, Guide g) {
		if (o.state != 0) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能支付");
		}
		LocalDate today = LocalDate.parse(s.today());
		for (Line l : o.lines) {
			if (LocalDate.parse(l.showTime).isBefore(today)) {
				throw new Fail("已过游玩日期 " + l.showTime + "，不能支付");
			}
		}
		long amount = o.amount();
		if (g.balance < amount) {
			throw new Fail("余额不足，当前余额 " + Store.money(g.balance) + " 元，应付 " + Store.money(amount) + " 元");
		}
		s.flow(g, "1", o, 0, amount);
		s.bill(g, "2", o, amount);
		paid(s, o, g, amount, 0);
	}

	private static void paid(Store s, Order o, Guide g, long balancePart, long bankPart) {
		o.state = 1;
		o.payTime = s.now();
		o.balanceAmount = balancePart;
		o.bankAmount = bankPart;
		o.pendingBalance = -1;
		s.message(g.id, "订单 " + o.id + " 支付成功，" + o.persons() + " 人，金额 " + Store.money(o.amount()) + " 元。");
	}

	// ================================================================ F1/F2 order detail, F13 list

	static Object queryOrder(Store s, Req r, Guide g) {
		String id = r.str("orderId").length() > 0 ? r.str("orderId") : r.need("orderID", "订单号");
		r.message = "查询成功";
		return detail(s, s.order(id, g));
	}

	static Object queryCouponOrder(Store s, Req r, Guide g) {
		String id = r.str("orderId").length() > 0 ? r.str("orderId") : r.need("couponOrderId", "订单号");
		r.message = "查询成功";
		return detail(s, s.order(id, g));
	}

	static Map<String, Object> detail(Store s, Order o) {
		Scene sc = s.scenes.get(o.sceneId);
		boolean usable = o.state == 1 || o.state == 2;
		List<Object> infos = new ArrayList<Object>();
		List<Object> products = new ArrayList<Object>();
		for (Line l : o.lines) {
			List<Object> members = new ArrayList<Object>();
			for (Ticket t : l.tickets) {
				members.add(Store.map("ticketId", t.ticketId, "buyerName", t.name, "buyerICard", t.card, "buyerMobile",
						t.mobile, "status", t.status, "seat", t.seat, "showStartTime", showStartTime(s, l), "productName",
						l.productName));
			}
			String firstCard = l.tickets.isEmpty() ? "" : l.tickets.get(0).card;
			infos.add(Store.map("productId", l.productId, "productName", l.productName, "retailPrice",
					Store.money(l.price), "count", String.valueOf(l.realName ? l.remaining() : l.count), "refundAmount",
					String.valueOf(l.bought() - l.remaining()), "ticketId", l.realName ? "" : l.ticketId, "status",
					lineStatus(l), "seat", String.join(",", seatsOf(l)), "qrCode",
					usable ? o.id + (l.realName ? "" : "-" + l.ticketId) : "", "showTime", l.showTime, "showStartTime",
					showStartTime(s, l), "buyerName", o.buyName, "buyerMobile", o.buyMobile, "buyerICard", firstCard,
					"infos", members));
			products.add(Store.map("product_name", l.productName, "start_time", l.showTime + " 00:00:00"));
		}
		int refunded = o.refundedPersons();
		return Store.map("orderId", o.id, "orderID", o.id, "orderState", String.valueOf(o.state), "isUnique",
				o.realName ? "1" : "0", "isGroup", "2".equals(o.productType) ? "1" : "0", "groupin", o.groupin,
				"resellerId", o.staResellerId, "secResellerId", o.secResellerId, "secResellerName",
				s.resellerName(o.secResellerId), "secbuyname", s.resellerName(o.secResellerId), "buyName", buyName(s, o),
				"sceneName", sc.sceneName, "sceneAddress", sc.sceneAddress, "provice", sc.provice, "city", sc.city,
				"county", sc.county, "startTime", o.startTime, "createTime", Store.time(o.createTime), "total_num",
				String.valueOf(o.persons()), "orderAmount", Store.money(o.amount()), "cPaidAmount",
				Store.money(o.paidAmount() > 0 ? o.paidAmount() : o.amount()), "price",
				Store.money(o.lines.get(0).price), "notice", notice(s, o), "backamount",
				refunded > 0 ? String.valueOf(refunded) : "", "backmoney",
				refunded > 0 ? Store.money(o.refundedMoney()) : "", "products", o.coupon ? products : new ArrayList<Object>(),
				"infos", infos);
	}

	static Object queryOrderStatus(Store s, Req r, Guide g) {
		List<Order> mine = s.ordersOf(g);
		Collections.reverse(mine);
		List<Object> rows = new ArrayList<Object>();
		for (Order o : mine) {
			if (r.str("orderState").length() > 0 && !r.str("orderState").equals(String.valueOf(o.state))) {
				continue;
			}
			rows.add(listRow(s, o));
		}
		r.message = "查询成功";
		return Store.page(rows, r);
	}

	static Map<String, Object> listRow(Store s, Order o) {
		return Store.map("orderId", o.id, "isUnique", o.realName ? "1" : "0", "orderState", String.valueOf(o.state),
				"sceneName", s.scenes.get(o.sceneId).sceneName, "buyName", buyName(s, o), "createTime",
				Store.time(o.createTime), "total_num", String.valueOf(o.persons()), "orderAmount",
				Store.money(o.amount()), "paidAmount", Store.money(o.paidAmount()), "balanceAmount",
				Store.money(o.balanceAmount), "bankAmount", Store.money(o.bankAmount));
	}

	// ================================================================ F3 cancel, F5/F12 refunds

	static Object cancelOrder(Store s, Req r, Guide g) {
		String id = r.str("orderID").length() > 0 ? r.str("orderID") : r.need("orderId", "订单号");
		Order o = s.order(id, g);
		if (o.state == 0) {
			for (Line l : o.lines) {
				for (String seat : seatsOf(l)) {
					s.release(l, seat);
				}
			}
			o.state = -1;
			r.message = "订单已取消";
		} else if (o.state == 1) {
			List<String> ids = new ArrayList<String>();
			for (Line l : o.lines) {
				if (l.realName) {
					for (Ticket t : l.tickets) {
						if ("0".equals(t.status)) {
							ids.add(t.ticketId);
						}
					}
				} else if (l.remaining() > 0) {
					ids.add(l.ticketId);
				}
			}
			refund(s, o, g, ids, -1);
			o.state = -1;
			r.message = "订单已取消，退款已返还";
		} else {
			throw new Fail("订单" + stateLabel(o.state) + "，不能取消");
		}
		return Store.map();
	}

	static Object refundTicket(Store s, Req r, Guide g) {
		List<String> ids = list(r.need("ticketId", "票号"));
		Order o = (Order) s.ticket(ids.get(0), g)[0];
		long money = refund(s, o, g, ids, r.num("num", -1)); // API.md F5 S: num persons of a single named anonymous line
		r.message = "退票成功，退款 " + Store.money(money) + " 元";
		return Store.map();
	}

	static Object fhRefundCouponTicket(Store s, Req r, Guide g) {
		Order o = s.order(r.need("couponOrderId", "订单号"), g);
		List<String> ids = new ArrayList<String>();
		List<String> keys = r.str("buyerIds").length() == 0 ? null : list(r.str("buyerIds"));
		for (Line l : o.lines) {
			for (Ticket t : l.tickets) {
				if (!"0".equals(t.status)) {
					continue;
				}
				if (keys == null || keys.contains(t.ticketId) || containsIgnoreCase(keys, t.card)) {
					ids.add(t.ticketId);
				}
			}
		}
		if (keys != null) {
			for (String k : keys) {
				boolean found = false;
				for (Ticket t : o.tickets()) {
					found |= "0".equals(t.status) && (t.ticketId.equals(k) || t.card.equalsIgnoreCase(k));
				}
				if (!found) {
					throw new Fail("没有可退的票: " + k);
				}
			}
		}
		if (ids.isEmpty()) {
			throw new Fail("没有可退的票");
		}
		long money = refund(s, o, g, ids, -1);
		r.message = "退票成功，退款 " + Store.money(money) + " 元";
		return Store.map();
	}

	/**
	 * Refunds tickets of a paid order: real-name tickets by id, or persons of an anonymous line (num of them
	 * when a single line is named and num is less than what is left, else all that is left). The money goes
	 * back to the balance up to the balance part paid, the rest to the third party. Returns the money.
	 */
	static long refund(Store s, Order o, Guide g, List<String> ids, int num) {
		if (o.state != 1 && o.state != 2) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能退票");
		}
		long money = 0;
		int persons = 0;
		for (String id : ids) {
			boolean found = false;
			for (Line l : o.lines) {
				if (!l.realName && id.equals(l.ticketId)) {
					found = true;
					int avail = l.remaining() - l.checked;
					if (avail <= 0) {
						throw new Fail(l.productName + " 没有可退的票");
					}
					int k = ids.size() == 1 && num > 0 && num < avail ? num : avail;
					l.refunded += k;
					for (int i = 0; i < k && !l.seats.isEmpty(); i++) {
						s.release(l, l.seats.remove(l.seats.size() - 1));
					}
					if (l.remaining() == 0) {
						l.status = "3";
					}
					money += k * l.price;
					persons += k;
				}
				for (Ticket t : l.tickets) {
					if (id.equals(t.ticketId)) {
						found = true;
						if (!"0".equals(t.status)) {
							throw new Fail("票 " + id + " " + ticketLabel(t.status) + "，不能退");
						}
						t.status = "3";
						s.release(l, t.seat);
						money += l.price;
						persons++;
					}
				}
			}
			if (!found) {
				throw new Fail("票不属于该订单: " + id);
			}
		}
		long toBalance = Math.min(money, Math.max(0, o.balanceAmount - o.refundBalance));
		long toBank = money - toBalance;
		if (toBalance > 0) {
			s.flow(g, "2", o, toBalance, 0);
			s.bill(g, "4", o, toBalance);
			o.refundBalance += toBalance;
		}
		if (toBank > 0) {
			s.bill(g, "3", o, toBank);
			o.refundBank += toBank;
		}
		int left = 0;
		boolean checked = false;
		for (Line l : o.lines) {
			left += l.remaining();
			checked |= l.checked > 0;
			for (Ticket t : l.tickets) {
				checked |= "2".equals(t.status);
			}
		}
		if (left == 0) {
			o.state = 9;
		} else if (checked) {
			o.state = Store.uncheckedLeft(o) ? 2 : 3;
		}
		s.message(g.id, "订单 " + o.id + " 退票 " + persons + " 人，退款 " + Store.money(money) + " 元"
				+ (toBalance > 0 ? "已退回余额" : "已原路退回") + "。");
		return money;
	}

	// ================================================================ F4 F6 F7 F8: MP order changes

	static Object addTicket(Store s, Req r, Guide g) {
		Order o = s.order(r.need("orderId", "订单号"), g);
		unpaid(o);
		if (!o.realName) {
			throw new Fail("非实名订单请修改数量");
		}
		Scene scene = s.scenes.get(o.sceneId);
		Product p = product(s, scene, r.need("productId", "产品"));
		List<String> names = list(r.need("buyName", "姓名"));
		List<String> cards = list(r.need("buyCard", "身份证"));
		List<String> tels = list(r.str("buyMobile"));
		if (names.size() != cards.size()) {
			throw new Fail("10002", "姓名与身份证数量不一致");
		}
		Line l = line(s, o, p, o.startTime, true);
		List<Ticket> added = new ArrayList<Ticket>();
		for (int i = 0; i < names.size(); i++) {
			added.add(person(s, o, g, l, names.get(i), cards.get(i), i < tels.size() ? tels.get(i) : ""));
		}
		assignSeats(s, o, new HashMap<Ticket, String>(), new HashMap<Line, List<String>>());
		r.message = "添加成功";
		return memberRows(s, l, added);
	}

	static Object editTicketNum(Store s, Req r, Guide g) {
		Object[] found = s.ticket(r.need("ticketId", "票号"), g);
		Order o = (Order) found[0];
		Line l = (Line) found[1];
		unpaid(o);
		if (l.realName) {
			throw new Fail("实名票请添加或删除游客");
		}
		int num = r.num("num", 0);
		int unit = visitorNum(s.products.get(l.productId).visitorNum);
		if (num < 1 || num % unit != 0) {
			throw new Fail("数量须为 " + unit + " 的倍数且至少为 " + unit);
		}
		l.count = num;
		if (l.screeningId.length() > 0) {
			while (l.seats.size() > num) {
				s.release(l, l.seats.remove(l.seats.size() - 1));
			}
			assignSeats(s, o, new HashMap<Ticket, String>(), new HashMap<Line, List<String>>());
		}
		r.message = "修改成功";
		return new ArrayList<Object>();
	}

	static Object minusTicket(Store s, Req r, Guide g) {
		Object[] found = s.ticket(r.need("ticketId", "票号"), g);
		Order o = (Order) found[0];
		Line l = (Line) found[1];
		Ticket t = (Ticket) found[2];
		unpaid(o);
		if (t == null) {
			throw new Fail("非实名票请修改数量");
		}
		if (o.persons() <= 1) {
			throw new Fail("订单至少保留一位游客");
		}
		int unit = visitorNum(s.products.get(l.productId).visitorNum);
		if (unit > 1 && (l.tickets.size() - 1) % unit != 0) {
			throw new Fail("数量须为 " + unit + " 的倍数");
		}
		l.tickets.remove(t);
		s.release(l, t.seat);
		if (l.tickets.isEmpty()) {
			o.lines.remove(l);
		}
		r.message = "删除成功";
		return new ArrayList<Object>();
	}

	static Object updateTicket(Store s, Req r, Guide g) {
		Object[] found = s.ticket(r.need("ticketId", "票号"), g);
		Order o = (Order) found[0];
		Ticket t = (Ticket) found[2];
		if (t == null) {
			throw new Fail("非实名票没有游客信息");
		}
		if (o.state != 1 && o.state != 2 && o.state != 0) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能修改游客");
		}
		if (!"0".equals(t.status)) {
			throw new Fail("票" + ticketLabel(t.status) + "，不能修改游客");
		}
		String card = r.need("buyCard", "身份证");
		holder(s, o, g, t, r.need("buyName", "姓名"), card, r.str("buyMobile"), t.card);
		r.message = "修改成功";
		return new ArrayList<Object>();
	}

	// ================================================================ F9 F10 F11: coupon order changes

	static Object addFhCouponOrderTicket(Store s, Req r, Guide g) {
		Order o = s.order(r.need("couponOrderId", "订单号"), g);
		unpaid(o);
		List<Ticket> added = new ArrayList<Ticket>();
		for (String[] b : buyers(r.need("buyers", "游客"))) {
			for (Line l : o.lines) {
				added.add(person(s, o, g, l, b[0], b[1], b[2]));
			}
		}
		r.message = "添加成功";
		List<Object> rows = new ArrayList<Object>();
		for (Ticket t : added) {
			rows.addAll(memberRows(s, t.line, Collections.singletonList(t)));
		}
		return rows;
	}

	static Object deleteFhCouponOrderTicket(Store s, Req r, Guide g) {
		Order o = s.order(r.need("couponOrderId", "订单号"), g);
		unpaid(o);
		List<String> cards = list(r.need("buyerIds", "身份证"));
		int removed = 0;
		for (Line l : o.lines) {
			for (Ticket t : new ArrayList<Ticket>(l.tickets)) {
				if (containsIgnoreCase(cards, t.card) || cards.contains(t.ticketId)) {
					l.tickets.remove(t);
					removed++;
				}
			}
		}
		if (removed == 0) {
			throw new Fail("订单中没有该游客");
		}
		if (o.lines.get(0).tickets.isEmpty()) {
			throw new Fail("订单至少保留一位游客");
		}
		r.message = "删除成功";
		return new ArrayList<Object>();
	}

	static Object updateFhCouponOrderTicket(Store s, Req r, Guide g) {
		Order o = s.order(r.need("couponOrderId", "订单号"), g);
		if (o.state != 0 && o.state != 1 && o.state != 2) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能修改游客");
		}
		String old = r.need("oldBuyerId", "原身份证");
		String card = r.need("buyerId", "身份证");
		String name = r.need("buyerName", "姓名");
		List<Ticket> changing = new ArrayList<Ticket>();
		for (Ticket t : o.tickets()) {
			if (t.card.equalsIgnoreCase(old) && "0".equals(t.status)) {
				changing.add(t);
			}
		}
		for (Ticket t : o.tickets()) {
			if (!changing.contains(t) && t.card.equalsIgnoreCase(card) && !"3".equals(t.status)) {
				throw new Fail("身份证 " + card + " 已在订单中");
			}
		}
		for (Ticket t : changing) {
			holder(s, o, g, t, name, card, r.str("buyMobile"), old);
		}
		if (changing.isEmpty()) {
			throw new Fail("没有可修改的票: " + old);
		}
		r.message = "修改成功";
		return new ArrayList<Object>();
	}

	// ================================================================ helpers

	private static Order newOrder(Store s, Guide g, boolean coupon) {
		Order o = new Order();
		o.id = s.orderId(coupon);
		o.coupon = coupon;
		o.guideId = g.id;
		o.createTime = s.now();
		o.state = 0;
		return o;
	}

	private static void store(Store s, Order o) {
		for (Line l : o.lines) {
			for (Ticket t : l.tickets) {
				if (t.seat.length() > 0) {
					s.hold(l, t.seat, o);
				}
			}
			for (String seat : l.seats) {
				s.hold(l, seat, o);
			}
		}
		s.orders.put(o.id, o);
	}

	private static void unpaid(Order o) {
		if (o.state != 0) {
			throw new Fail("订单" + stateLabel(o.state) + "，不能修改");
		}
	}

	/** An ordinary product of the scene, on sale. */
	private static Product product(Store s, Scene scene, String id) {
		Product p = s.products.get(id);
		if (p == null || !p.sceneId.equals(scene.sceneId)) {
			throw new Fail("产品不存在: " + id);
		}
		if (!"1".equals(p.onSale)) {
			throw new Fail(p.productName + " 已下架");
		}
		return p;
	}

	/** The order's line of a product and show day, made when missing. */
	private static Line line(Store s, Order o, Product p, String day, boolean realName) {
		for (Line l : o.lines) {
			if (l.productId.equals(p.productId) && l.showTime.equals(day)) {
				return l;
			}
		}
		Line l = new Line();
		l.ticketId = realName ? "" : s.nextId("TK");
		l.realName = realName;
		l.productId = p.productId;
		l.productName = p.productName;
		l.price = Store.cents(p.retailPrice);
		l.showTime = day;
		o.lines.add(l);
		return l;
	}

	/** A real-name ticket for a person, refused when the ID card is empty or already in the order. */
	private static Ticket person(Store s, Order o, Guide g, Line l, String name, String card, String mobile) {
		if (name.length() == 0 || card.length() == 0) {
			throw new Fail("请填写游客姓名和身份证号");
		}
		for (Ticket t : o.tickets()) {
			if (t.card.equalsIgnoreCase(card) && t.line.productId.equals(l.productId) && !"3".equals(t.status)) {
				throw new Fail("身份证 " + card + " 已在订单中");
			}
		}
		for (Ticket t : l.tickets) {
			if (t.card.equalsIgnoreCase(card)) {
				throw new Fail("身份证 " + card + " 已在订单中");
			}
		}
		Ticket t = new Ticket();
		t.ticketId = s.nextId("TK");
		t.name = name;
		t.card = card;
		t.mobile = mobile.length() > 0 ? mobile : g.mobile;
		t.line = l;
		l.tickets.add(t);
		return t;
	}

	/** Changes a ticket's holder; refused when another live ticket of the same line has the new ID card. */
	private static void holder(Store s, Order o, Guide g, Ticket t, String name, String card, String mobile,
			String oldCard) {
		for (Ticket other : t.line.tickets) {
			if (other != t && !other.card.equalsIgnoreCase(oldCard) && other.card.equalsIgnoreCase(card)
					&& !"3".equals(other.status)) {
				throw new Fail("身份证 " + card + " 已在订单中");
			}
		}
		t.name = name;
		t.card = card;
		t.mobile = mobile.length() > 0 ? mobile : g.mobile;
		if (o.lines.get(0).tickets.size() > 0 && o.lines.get(0).tickets.get(0) == t) {
			o.buyName = name;
			o.buyMobile = t.mobile;
		}
	}

	private static void groupFields(Store s, Req r, Order o, String productType) {
		o.productType = productType;
		o.groupin = r.str("groupin").length() > 0 ? String.valueOf(r.num("groupin", 0)) : "0";
		String sta = r.str("staResellerId");
		String sec = r.str("secResellerId");
		if ("2".equals(productType) && sta.length() == 0) {
			throw new Fail("团队票请选择旅行社");
		}
		if (sta.length() > 0) {
			Reseller a = s.resellers.get(sta);
			if (a == null || !"1".equals(a.scale)) {
				throw new Fail("旅行社不存在: " + sta);
			}
			o.staResellerId = sta;
		}
		if (sec.length() > 0) {
			Reseller d = s.resellers.get(sec);
			if (d == null || !"2".equals(d.scale)) {
				throw new Fail("部门不存在: " + sec);
			}
			o.secResellerId = sec;
		}
	}

	private static void checkAmount(Req r, Order o) {
		if (o.amount() <= 0) {
			throw new Fail("订单金额必须大于 0");
		}
		if (r.str("cPaidAmount").length() > 0 && Math.abs(Store.cents(r.str("cPaidAmount")) - o.amount()) > 1) {
			throw new Fail("订单金额 " + r.str("cPaidAmount") + " 与票价合计 " + Store.money(o.amount()) + " 元不符，请刷新后重新下单");
		}
	}

	/**
	 * Checks the requested seats of the order's theatre lines (code "-1" with the taken seats, in the
	 * encoding of "seats", when any is taken), then gives free seats to every person still without one.
	 */
	private static void assignSeats(Store s, Order o, Map<Ticket, String> ticketSeats,
			Map<Line, List<String>> lineSeats) {
		Set<String> chosen = new HashSet<String>();
		List<String> conflicts = new ArrayList<String>();
		for (Line l : o.lines) {
			Product p = s.products.get(l.productId);
			if (!"1".equals(p.theatre)) {
				continue;
			}
			Screening sc = s.screenings.get(p.screeningId);
			if (sc == null) {
				throw new Fail(p.productName + " 没有场次");
			}
			l.screeningId = sc.screeningId;
			l.cc = sc.cc;
			l.area = p.area;
			List<String> valid = s.seatsOf(sc, p.area);
			List<String> requested = new ArrayList<String>();
			if (lineSeats.containsKey(l)) {
				requested.addAll(lineSeats.get(l));
			}
			for (Ticket t : l.tickets) {
				if (ticketSeats.containsKey(t)) {
					requested.add(ticketSeats.get(t));
				}
			}
			List<String> taken = new ArrayList<String>();
			for (String seat : requested) {
				String id = seat.toUpperCase(Locale.ROOT);
				if (!valid.contains(id)) {
					throw new Fail("座位不存在: " + seat);
				}
				String holder = s.seatHolds.get(Store.seatKey(sc.screeningId, l.showTime, id));
				if ((holder != null && !holder.equals(o.id)) || !chosen.add(l.screeningId + l.showTime + id)) {
					taken.add(seat);
				}
			}
			if (!taken.isEmpty()) {
				StringBuilder areas = new StringBuilder();
				for (int i = 0; i < taken.size(); i++) {
					areas.append(i > 0 ? "," : "").append(p.area);
				}
				conflicts.add(sc.cc + ":" + l.showTime + ":" + areas + ":" + String.join(",", taken) + ":" + p.productId);
			}
		}
		if (!conflicts.isEmpty()) {
			throw new Fail("-1", String.join(";", conflicts));
		}
		for (Line l : o.lines) {
			if (l.screeningId.length() == 0) {
				continue;
			}
			Screening sc = s.screenings.get(l.screeningId);
			if (lineSeats.containsKey(l)) {
				for (String seat : lineSeats.get(l)) {
					l.seats.add(seat.toUpperCase(Locale.ROOT));
				}
			}
			for (Ticket t : l.tickets) {
				if (ticketSeats.containsKey(t)) {
					t.seat = ticketSeats.get(t).toUpperCase(Locale.ROOT);
				}
			}
			List<String> free = s.freeSeats(sc, l.area, l.showTime);
			free.removeIf(seat -> chosen.contains(l.screeningId + l.showTime + seat));
			int need = l.realName ? 0 : l.remaining() - l.seats.size();
			for (Ticket t : l.tickets) {
				if (t.seat.length() == 0 && !"3".equals(t.status)) {
					need++;
				}
			}
			if (need > free.size()) {
				throw new Fail(l.area.toUpperCase(Locale.ROOT) + "区" + l.cc + "场 " + l.showTime + " 座位不足，剩余 "
						+ free.size() + " 个");
			}
			for (Ticket t : l.tickets) {
				if (t.seat.length() == 0 && !"3".equals(t.status)) {
					t.seat = free.remove(0);
				}
				chosen.add(l.screeningId + l.showTime + t.seat);
			}
			while (!l.realName && l.seats.size() < l.remaining()) {
				l.seats.add(free.remove(0));
			}
			for (String seat : l.seats) {
				chosen.add(l.screeningId + l.showTime + seat);
			}
			if (s.orders.containsKey(o.id)) {
				for (Ticket t : l.tickets) {
					s.hold(l, t.seat, o);
				}
				for (String seat : l.seats) {
					s.hold(l, seat, o);
				}
			}
		}
	}

	/** "cc:showTime:A,A:A1,A2:productId" entries joined by ';' -> productId -> seats in order. */
	private static Map<String, LinkedList<String>> parseSeats(String seats) {
		Map<String, LinkedList<String>> m = new HashMap<String, LinkedList<String>>();
		for (String entry : seats.split(";")) {
			String[] f = entry.split(":", -1);
			if (f.length < 5) {
				continue;
			}
			LinkedList<String> list = m.get(f[4].trim());
			if (list == null) {
				list = new LinkedList<String>();
				m.put(f[4].trim(), list);
			}
			for (String seat : f[3].split(",")) {
				if (seat.trim().length() > 0) {
					list.add(seat.trim());
				}
			}
		}
		return m;
	}

	private static String pollOrEmpty(LinkedList<String> list) {
		return list.isEmpty() ? "" : list.poll();
	}

	private static List<String> seatsOf(Line l) {
		if (!l.realName) {
			return l.seats;
		}
		List<String> list = new ArrayList<String>();
		for (Ticket t : l.tickets) {
			if (t.seat.length() > 0 && !"3".equals(t.status)) {
				list.add(t.seat);
			}
		}
		return list;
	}

	private static List<Object> memberRows(Store s, Line l, List<Ticket> added) {
		List<Object> rows = new ArrayList<Object>();
		for (Ticket t : added) {
			rows.add(Store.map("type", "1", "productId", l.productId, "count", String.valueOf(l.bought()),
					"buyerICard", t.card, "buyerMobile", t.mobile, "buyerName", t.name, "ticketId", t.ticketId, "status",
					t.status, "productName", l.productName, "seat", t.seat, "showStartTime", showStartTime(s, l), "data",
					new ArrayList<Object>()));
		}
		return rows;
	}

	private static String lineStatus(Line l) {
		if (!l.realName) {
			return l.status;
		}
		int refunded = 0, checked = 0, expired = 0;
		for (Ticket t : l.tickets) {
			refunded += "3".equals(t.status) ? 1 : 0;
			checked += "2".equals(t.status) ? 1 : 0;
			expired += "5".equals(t.status) ? 1 : 0;
		}
		int n = l.tickets.size();
		if (n > 0 && refunded == n) {
			return "3";
		}
		if (checked > 0) {
			return checked + refunded == n ? "2" : "1";
		}
		return expired > 0 && expired + refunded == n ? "5" : "0";
	}

	static String ticketLabel(String status) {
		String[] labels = { "未检", "部分已检", "已检", "已退票", "申请退票", "已过期", "不可退" };
		try {
			return labels[Integer.parseInt(status)];
		} catch (RuntimeException e) {
			return status;
		}
	}

	private static String showStartTime(Store s, Line l) {
		if (l.screeningId.length() == 0) {
			return "";
		}
		Screening sc = s.screenings.get(l.screeningId);
		return l.showTime + " " + sc.startTime + " " + sc.standardName;
	}

	private static String buyName(Store s, Order o) {
		if (o.staResellerId.length() > 0) {
			return s.resellerName(o.staResellerId);
		}
		return o.buyName;
	}

	private static String notice(Store s, Order o) {
		if (o.coupon) {
			Coupon c = s.coupons.get(o.couponId);
			return c == null ? "" : c.notice;
		}
		Product p = s.products.get(o.lines.get(0).productId);
		return p == null ? "" : p.notice;
	}

	/** A play or show day, today or later. */
	static String playDay(Store s, String text) {
		String day = Store.parseDay(text);
		if (text.trim().length() == 0) {
			return s.today();
		}
		if (day == null) {
			throw new Fail("10002", "日期格式错误: " + text);
		}
		if (day.compareTo(s.today()) < 0) {
			throw new Fail("游玩日期不能早于今天: " + day);
		}
		return day;
	}

	private static int parseCount(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new Fail("10002", "数量格式错误: " + text);
		}
	}

	static int visitorNum(String v) {
		try {
			int n = Integer.parseInt(v.trim());
			return n < 1 ? 1 : n;
		} catch (RuntimeException e) {
			return 1;
		}
	}

	static List<String> list(String text) {
		List<String> list = new ArrayList<String>();
		for (String x : text.split(",")) {
			list.add(x.trim());
		}
		while (!list.isEmpty() && list.get(list.size() - 1).length() == 0) {
			list.remove(list.size() - 1);
		}
		return list;
	}

	private static boolean containsIgnoreCase(List<String> list, String value) {
		for (String x : list) {
			if (x.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}
}
