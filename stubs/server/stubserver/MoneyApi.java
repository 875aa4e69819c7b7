package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import stubserver.Req.Fail;
import stubserver.Store.Bill;
import stubserver.Store.DealType;
import stubserver.Store.Flow;
import stubserver.Store.Guide;
import stubserver.Store.Line;
import stubserver.Store.Message;
import stubserver.Store.Order;
import stubserver.Store.Product;
import stubserver.Store.Statement;
import stubserver.Store.Ticket;

/**
 * Backend stand-in (see BackendServer): money, statements, statistics and messages, API.md §3.G, §3.H and the
 * flow calls of §5. Everything here is computed from the stored flows, bills and orders.
 */
final class MoneyApi {

	private MoneyApi() {
	}

	// ================================================================ G1 queryFlows, §5 queryFlowReasons

	static Object queryFlows(Store s, Req r, Guide g) {
		long[] range = Store.range(r);
		TreeMap<String, long[]> days = new TreeMap<String, long[]>();
		long in = 0, out = 0;
		for (Flow f : s.flows) {
			if (f.guideId.equals(g.id) && Store.in(f.time, range)) {
				long[] d = days.get(Store.day(f.time));
				if (d == null) {
					d = new long[2];
					days.put(Store.day(f.time), d);
				}
				d[0] += f.deposit;
				d[1] += f.withdraw;
				in += f.deposit;
				out += f.withdraw;
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : days.entrySet()) {
			rows.add(Store.map("createTime", e.getKey(), "deposit", Store.money(e.getValue()[0]), "withdraw",
					Store.money(e.getValue()[1]), "type", ""));
		}
		Map<String, Object> body = Store.map("depositTotal", Store.money(in), "withdrawTotal", Store.money(out));
		body.putAll(Store.page(rows, r));
		r.message = rows.isEmpty() ? "暂时没有数据" : "查询成功";
		return body;
	}

	/** One row per day and reason; type "1" deposits, "2" withdrawals, "" both. */
	static Object queryFlowReasons(Store s, Req r, Guide g) {
		long[] range = Store.range(r);
		String type = r.str("type");
		TreeMap<String, long[]> rowsByKey = new TreeMap<String, long[]>();
		long in = 0, out = 0;
		for (Flow f : s.flows) {
			if (!f.guideId.equals(g.id) || !Store.in(f.time, range) || ("1".equals(type) && f.deposit == 0)
					|| ("2".equals(type) && f.withdraw == 0)) {
				continue;
			}
			String key = Store.day(f.time) + "|" + f.dealType;
			long[] d = rowsByKey.get(key);
			if (d == null) {
				d = new long[2];
				rowsByKey.put(key, d);
			}
			d[0] += f.deposit;
			d[1] += f.withdraw;
			in += f.deposit;
			out += f.withdraw;
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, long[]> e : rowsByKey.descendingMap().entrySet()) {
			String[] k = e.getKey().split("\\|");
			rows.add(Store.map("createTime", k[0], "deposit", Store.money(e.getValue()[0]), "withdraw",
					Store.money(e.getValue()[1]), "consumeReason", Store.dealName(k[1]), "dealType", k[1]));
		}
		Map<String, Object> body = Store.map("depositTotal", Store.money(in), "withdrawTotal", Store.money(out));
		body.putAll(Store.page(rows, r));
		r.message = "查询成功";
		return body;
	}

	/** §5 the reason catalogue (ReasonBean): {list:[{dealType,name}]}. */
	static Object queryReasons(Store s, Req r, Guide g) {
		List<Object> rows = new ArrayList<Object>();
		for (DealType d : Store.DEAL_TYPES) {
			if (r.str("type").length() == 0 || d.deposit == "1".equals(r.str("type"))) {
				rows.add(Store.map("dealType", d.code, "name", d.name));
			}
		}
		r.message = "查询成功";
		return Store.map("list", rows);
	}

	// ================================================================ G2 queryFlowOrders

	static Object queryFlowOrders(Store s, Req r, Guide g) {
		long[] range = Store.range(r);
		String dealType = r.str("dealType");
		Set<String> ids = new LinkedHashSet<String>();
		if (dealType.length() > 0) {
			for (Flow f : s.flows) {
				if (f.guideId.equals(g.id) && dealType.equals(f.dealType) && f.orderId.length() > 0 && Store.in(f.time, range)) {
					ids.add(f.orderId);
				}
			}
		} else {
			for (Bill b : s.bills) {
				if (b.guideId.equals(g.id) && Store.in(b.time, range)) {
					ids.add(b.orderId);
				}
			}
		}
		List<String> list = new ArrayList<String>(ids);
		List<Object> rows = new ArrayList<Object>();
		for (int i = list.size() - 1; i >= 0; i--) {
			rows.add(OrderApi.listRow(s, s.orders.get(list.get(i))));
		}
		r.message = rows.isEmpty() ? "暂时没有数据" : "查询成功";
		return Store.page(rows, r);
	}

	// ================================================================ G3 bills

	static Object bills(Store s, Req r, Guide g) {
		long[] range = Store.range(r);
		TreeMap<String, Long> days = new TreeMap<String, Long>();
		long total = 0;
		for (Bill b : s.bills) {
			Order o = s.orders.get(b.orderId);
			if (!b.guideId.equals(g.id) || !Store.in(b.time, range) || !matches(r, b, o)) {
				continue;
			}
			String key = Store.day(b.time) + "|" + b.payType;
			days.put(key, (days.containsKey(key) ? days.get(key) : 0L) + b.amount);
			total += "1".equals(b.payType) || "2".equals(b.payType) ? b.amount : -b.amount;
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : days.descendingMap().entrySet()) {
			String[] k = e.getKey().split("\\|");
			rows.add(Store.map("date", k[0], "amount", Store.money(e.getValue()), "payType", k[1]));
		}
		Map<String, Object> body = Store.map("total", Store.money(total));
		body.putAll(Store.page(rows, r));
		r.message = rows.isEmpty() ? "暂时没有数据" : "查询成功";
		return body;
	}

	/**
	 * The bill filters ("" = any): productType 1/2; payType 1 cash, 2 balance (payments and refunds paid that way);
	 * orderType 1 门票, 2 演出 (a theatre session), 3 本地 and 4-6 its kinds (none sold here); productId
	 * (a product or package id in the order); resellerId, secResellerId; refundType 1 payments, 2 refunds.
	 */
	private static boolean matches(Req r, Bill b, Order o) {
		String v;
		if ((v = r.str("productType")).length() > 0 && !"0".equals(v) && !v.equals(o.productType)) {
			return false;
		}
		if ((v = r.str("payType")).length() > 0 && !"0".equals(v)
				&& !v.equals("1".equals(b.payType) || "3".equals(b.payType) ? "1" : "2")) {
			return false;
		}
		if ((v = r.str("orderType")).length() > 0 && !"0".equals(v)
				&& !v.equals(o.lines.get(0).screeningId.length() > 0 ? "2" : "1")) {
			return false;
		}
		if ((v = r.str("refundType")).length() > 0 && !"0".equals(v)
				&& !v.equals("3".equals(b.payType) || "4".equals(b.payType) ? "2" : "1")) {
			return false;
		}
		if ((v = r.str("resellerId")).length() > 0 && !v.equals(o.staResellerId)) {
			return false;
		}
		if ((v = r.str("secResellerId")).length() > 0 && !v.equals(o.secResellerId)) {
			return false;
		}
		if ((v = r.str("productId")).length() > 0) {
			boolean has = v.equals(o.couponId);
			for (Line l : o.lines) {
				has |= v.equals(l.productId);
			}
			return has;
		}
		return true;
	}

	// ================================================================ G4 G5 statements

	static Object statement(Store s, Req r, Guide g) {
		List<Object> rows = new ArrayList<Object>();
		for (Statement st : s.statements) {
			if (st.guideId.equals(g.id)) {
				rows.add(Store.map("id", st.id, "state", st.state, "startDate", st.startDate, "endDate", st.endDate));
			}
		}
		r.message = "查询成功";
		return Store.map("count", String.valueOf(rows.size()), "list", rows);
	}

	static Object updateStatement(Store s, Req r, Guide g) {
		Statement st = statement(s, r.need("id", "账单"), g);
		if ("2".equals(st.state)) {
			throw new Fail("该账单已确认");
		}
		st.state = "2";
		r.message = "账单已确认";
		return Store.map();
	}

	static Statement statement(Store s, String id, Guide g) {
		for (Statement st : s.statements) {
			if (st.id.equals(id) && (g == null || st.guideId.equals(g.id))) {
				return st;
			}
		}
		throw new Fail("账单不存在: " + id);
	}

	/** The orders of a statement: the guide's paid (or later) orders created within its dates. */
	static List<Order> statementOrders(Store s, Statement st) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : s.orders.values()) {
			String day = Store.day(o.createTime);
			if (o.guideId.equals(st.guideId) && o.state != 0 && o.state != -1 && day.compareTo(st.startDate) >= 0
					&& day.compareTo(st.endDate) <= 0) {
				list.add(o);
			}
		}
		return list;
	}

	// ================================================================ G7 G8 G9 sales and rebates

	/**
	 * The sales figures of orders created (placed) or checked within a range: {placed amount, placed orders,
	 * checked amount, checked persons, checked orders}. Placed = every order not cancelled; checked = orders
	 * with tickets used at the gate, counted by the day they were checked.
	 */
	static long[] figures(Store s, Guide g, long[] range) {
		long[] f = new long[5];
		for (Order o : s.ordersOf(g)) {
			if (o.state != -1 && Store.in(o.createTime, range)) {
				f[0] += o.amount();
				f[1]++;
			}
			if (o.checkTime > 0 && Store.in(o.checkTime, range)) {
				int persons = 0;
				long amount = 0;
				for (Line l : o.lines) {
					int n = l.checked;
					for (Ticket t : l.tickets) {
						n += "2".equals(t.status) ? 1 : 0;
					}
					persons += n;
					amount += n * l.price;
				}
				f[2] += amount;
				f[3] += persons;
				f[4]++;
			}
		}
		return f;
	}

	static Object getSale(Store s, Req r, Guide g) {
		long[] f = figures(s, g, new long[] { Long.MIN_VALUE, Long.MAX_VALUE });
		r.message = "查询成功";
		return Store.map("checkamount", Store.money(f[2]), "checkednum", String.valueOf(f[3]), "checktotal",
				String.valueOf(f[4]), "amount", Store.money(f[0]), "total", String.valueOf(f[1]));
	}

	static Object getSaleStatistics(Store s, Req r, Guide g) {
		// the client sends the days before today (29 for "30天", 0 for "1天"): num + 1 rows, today included
		int num = Math.max(0, Math.min(365, r.num("num", 6))) + 1;
		LocalDate today = LocalDate.parse(s.today());
		List<Object> rows = new ArrayList<Object>();
		for (int i = num - 1; i >= 0; i--) {
			LocalDate d = today.minusDays(i);
			long[] f = figures(s, g, new long[] { Store.millis(d.atStartOfDay()), Store.millis(d.plusDays(1).atStartOfDay()) - 1 });
			rows.add(Store.map("date", d.toString(), "amount", Store.money(f[0]), "checkamount", Store.money(f[2]), "total",
					String.valueOf(f[1]), "checkednum", String.valueOf(f[3]), "checktotal", String.valueOf(f[4]), "price",
					Store.money(f[4] == 0 ? 0 : f[2] / f[4])));
		}
		r.message = "查询成功";
		return rows;
	}

	/** G9: per product with a rebate, the rebate the guide earned from its checked tickets. */
	static Object rebateProduct(Store s, Req r, Guide g) {
		Map<String, Long> earned = new LinkedHashMap<String, Long>();
		for (Product p : s.products.values()) {
			if (Store.cents(p.rebate) > 0) {
				earned.put(p.productId, 0L);
			}
		}
		for (Order o : s.ordersOf(g)) {
			for (Line l : o.lines) {
				if (!earned.containsKey(l.productId)) {
					continue;
				}
				int n = l.checked;
				for (Ticket t : l.tickets) {
					n += "2".equals(t.status) ? 1 : 0;
				}
				earned.put(l.productId, earned.get(l.productId) + n * Store.cents(s.products.get(l.productId).rebate));
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : earned.entrySet()) {
			rows.add(Store.map("name", s.products.get(e.getKey()).productName, "balance", Store.money(e.getValue())));
		}
		r.message = "查询成功";
		return Store.page(rows, r);
	}

	// ================================================================ H1 queryMessages

	static Object queryMessages(Store s, Req r, Guide g) {
		List<Message> mine = new ArrayList<Message>();
		int unread = 0;
		for (int i = s.messages.size() - 1; i >= 0; i--) {
			Message m = s.messages.get(i);
			if (m.guideId.length() == 0 || m.guideId.equals(g.id)) {
				mine.add(m);
				unread += m.readBy.contains(g.id) ? 0 : 1;
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (Message m : mine) {
			rows.add(Store.map("news_date", Store.time(m.time), "content", m.content));
		}
		Map<String, Object> body = Store.page(rows, r);
		body.put("noreadcount", String.valueOf(unread));
		int page = Math.max(1, r.num("currentPage", 1));
		int size = r.has("pageSize") ? Math.max(1, r.num("pageSize", 20)) : mine.size();
		for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
			mine.get(i).readBy.add(g.id);
		}
		r.message = rows.isEmpty() ? "暂无消息" : "查询成功";
		return body;
	}
}
