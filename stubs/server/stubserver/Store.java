package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The data of the backend stand-in (see BackendServer), in memory. It is seeded from the plain data file
 * /stubserver/seed.json; the seed's past orders are replayed through the same operations the app calls.
 * Money is kept in cents, times in epoch milliseconds, days as "yyyy-MM-dd".
 */
final class Store {

	// ---------------------------------------------------------------- entities

	static final class Guide {
		String id, mobile, password, payPassword = "", guideName = "", guideIdCard = "", guideCardNum = "",
				guideEmail = "", photo = "", resellerId = "", bund = "0", bind = "0", bname = "", bcard = "",
				topUp = "0", topUpDaysAgo = "60";
		transient String token = "";
		transient long balance, registerTime;
	}

	static final class Reseller {
		String id, name, scale, parentId = "", address = "";
	}

	static final class Scene {
		String sceneId, sceneName, sceneLevel = "", provice = "", city = "", county = "", sceneAddress = "",
				theatre = "0", onSale = "1", imgUrl = "";
	}

	static final class Product {
		String productId, sceneId, productType = "1", productName, retailPrice, marketPrice, visitorNum = "1",
				isUnique = "1", expiryType = "1", expiryTime = "0", specialNote = "", notice = "", theatre = "0",
				isPackage = "0", screeningId = "", area = "", onSale = "1", rebate = "0";
	}

	static final class Coupon {
		String couponProductId, couponProductName, sceneId, productType = "1", price, marketPrice,
				expiryType = "1", expiryTime = "0", specialNote = "", notice = "", onSale = "1";
		List<String> productIds = new ArrayList<String>();
	}

	static final class Screening {
		String screeningId, sceneId, cc, standardName, startTime;
		/** area code -> "rows x seats", e.g. "5x8" */
		Map<String, String> areas = new LinkedHashMap<String, String>();
	}

	static final class Order {
		String id, guideId, sceneId, couponId = "", productType = "1", staResellerId = "", secResellerId = "",
				groupin = "0", buyName = "", buyMobile = "", startTime;
		boolean coupon, realName;
		int state;
		long createTime, payTime, checkTime;
		final List<Line> lines = new ArrayList<Line>();
		/** paid parts and refunded parts, in cents */
		long balanceAmount, bankAmount, refundBalance, refundBank;
		String invoiceTitle = "", invoiceAddress = "";
		/** balance part recorded by savelog for a pending third-party payment, -1 when none */
		long pendingBalance = -1;

		long amount() {
			long sum = 0;
			for (Line l : lines) {
				sum += l.price * l.bought();
			}
			return sum;
		}

		int persons() {
			int n = 0;
			for (Line l : lines) {
				n += l.bought();
			}
			return n;
		}

		int refundedPersons() {
			int n = 0;
			for (Line l : lines) {
				n += l.bought() - l.remaining();
			}
			return n;
		}

		long refundedMoney() {
			return refundBalance + refundBank;
		}

		long paidAmount() {
			return balanceAmount + bankAmount;
		}

		List<Ticket> tickets() {
			List<Ticket> all = new ArrayList<Ticket>();
			for (Line l : lines) {
				all.addAll(l.tickets);
			}
			return all;
		}
	}

	/** One product of an order. Real-name lines hold one Ticket per person; other lines a quantity. */
	static final class Line {
		String ticketId, productId, productName, showTime, screeningId = "", cc = "", area = "", status = "0";
		boolean realName;
		long price;
		/** anonymous lines: bought, refunded and checked persons */
		int count, refunded, checked;
		/** anonymous lines: the seats held for the persons not refunded */
		final List<String> seats = new ArrayList<String>();
		final List<Ticket> tickets = new ArrayList<Ticket>();

		int bought() {
			return realName ? tickets.size() : count;
		}

		int remaining() {
			if (!realName) {
				return count - refunded;
			}
			int n = 0;
			for (Ticket t : tickets) {
				if (!"3".equals(t.status)) {
					n++;
				}
			}
			return n;
		}
	}

	static final class Ticket {
		String ticketId, name, card, mobile, status = "0", seat = "";
		Line line;
	}

	/** A movement of a guide's balance. */
	static final class Flow {
		String guideId, dealType, reason, orderId;
		long time, deposit, withdraw;
	}

	/** A purchase payment or refund, payType 1 cash, 2 balance, 3 cash refund, 4 balance refund. */
	static final class Bill {
		String guideId, payType, orderId;
		long time, amount;
	}

	static final class Statement {
		String id, guideId, state, monthsAgo = "1";
		transient String startDate, endDate;
	}

	static final class Message {
		String id, guideId = "", content, daysAgo = "0";
		transient long time;
		transient Set<String> readBy = new HashSet<String>();
	}

	static final class Feedback {
		String guideId, content, scenario, phone;
		long time;
	}

	static final class SmsCode {
		String phone, type, code, guideId;
		long expiry;
	}

	static final class DealType {
		final String code, name;
		final boolean deposit;

		DealType(String code, String name, boolean deposit) {
			this.code = code;
			this.name = name;
			this.deposit = deposit;
		}
	}

	/** the reasons of balance movements (queryReasons, queryFlowReasons, queryFlowOrders dealType) */
	static final DealType[] DEAL_TYPES = { new DealType("1", "购票支付", false), new DealType("2", "退票退款", true),
			new DealType("3", "定向返利", true), new DealType("4", "账户充值", true), new DealType("5", "余额提现", false) };

	// ---------------------------------------------------------------- data

	final Map<String, Guide> guides = new LinkedHashMap<String, Guide>();
	final Map<String, Guide> sessions = new HashMap<String, Guide>();
	final Map<String, Reseller> resellers = new LinkedHashMap<String, Reseller>();
	final Map<String, Scene> scenes = new LinkedHashMap<String, Scene>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final Map<String, Coupon> coupons = new LinkedHashMap<String, Coupon>();
	final Map<String, Screening> screenings = new LinkedHashMap<String, Screening>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** "screeningId|day|seat" -> the order holding the seat (unpaid hold or sold) */
	final Map<String, String> seatHolds = new HashMap<String, String>();
	final List<Flow> flows = new ArrayList<Flow>();
	final List<Bill> bills = new ArrayList<Bill>();
	final List<Statement> statements = new ArrayList<Statement>();
	final List<Message> messages = new ArrayList<Message>();
	final List<Feedback> feedbacks = new ArrayList<Feedback>();
	final List<SmsCode> codes = new ArrayList<SmsCode>();
	final Map<String, String> lastCodes = new HashMap<String, String>();

	/** base URL of the running server, for the URLs it hands out */
	String baseUrl = "";
	/** while the seed is replayed, the clock stands at the replayed time */
	private long fixedNow;
	private int seq = 1000;
	private final SecureRandom random = new SecureRandom();

	long now() {
		return fixedNow > 0 ? fixedNow : System.currentTimeMillis();
	}

	String today() {
		return day(now());
	}

	String nextId(String prefix) {
		seq++;
		return prefix + seq;
	}

	String orderId(boolean coupon) {
		seq++;
		String d = DateTimeFormatter.ofPattern("yyyyMMdd").format(LocalDate.parse(today()));
		return (coupon ? "CP" : "MP") + d + seq;
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	String newToken() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	// ---------------------------------------------------------------- look-ups

	Guide guideByMobile(String mobile) {
		for (Guide g : guides.values()) {
			if (g.mobile.equals(mobile)) {
				return g;
			}
		}
		return null;
	}

	Guide guideByIdCard(String card) {
		for (Guide g : guides.values()) {
			if (g.guideIdCard.equalsIgnoreCase(card)) {
				return g;
			}
		}
		return null;
	}

	Order order(String id, Guide g) {
		Order o = orders.get(id);
		if (o == null || !o.guideId.equals(g.id)) {
			throw new Req.Fail("订单不存在: " + id);
		}
		return o;
	}

	/** The order and ticket of a ticket id: a real-name ticket or an anonymous line. */
	Object[] ticket(String ticketId, Guide g) {
		for (Order o : orders.values()) {
			if (!o.guideId.equals(g.id)) {
				continue;
			}
			for (Line l : o.lines) {
				if (ticketId.equals(l.ticketId)) {
					return new Object[] { o, l, null };
				}
				for (Ticket t : l.tickets) {
					if (ticketId.equals(t.ticketId)) {
						return new Object[] { o, l, t };
					}
				}
			}
		}
		throw new Req.Fail("票不存在: " + ticketId);
	}

	List<Order> ordersOf(Guide g) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values()) {
			if (o.guideId.equals(g.id)) {
				list.add(o);
			}
		}
		return list;
	}

	String resellerName(String id) {
		Reseller r = resellers.get(id);
		return r == null ? "" : r.name;
	}

	// ---------------------------------------------------------------- seats

	static String seatKey(String screeningId, String day, String seat) {
		return screeningId + "|" + day + "|" + seat;
	}

	/** All seat ids of an area, e.g. area "a" 2x2 gives A0101, A0102, A0201, A0202. */
	List<String> seatsOf(Screening s, String area) {
		List<String> list = new ArrayList<String>();
		String spec = s.areas.get(area.toLowerCase(Locale.ROOT));
		if (spec == null) {
			return list;
		}
		String[] rc = spec.split("x");
		int rows = Integer.parseInt(rc[0].trim());
		int cols = Integer.parseInt(rc[1].trim());
		for (int r = 1; r <= rows; r++) {
			for (int c = 1; c <= cols; c++) {
				list.add(String.format(Locale.ROOT, "%s%02d%02d", area.toUpperCase(Locale.ROOT), r, c));
			}
		}
		return list;
	}

	List<String> freeSeats(Screening s, String area, String day) {
		List<String> free = new ArrayList<String>();
		for (String seat : seatsOf(s, area)) {
			if (!seatHolds.containsKey(seatKey(s.screeningId, day, seat))) {
				free.add(seat);
			}
		}
		return free;
	}

	void hold(Line l, String seat, Order o) {
		seatHolds.put(seatKey(l.screeningId, l.showTime, seat), o.id);
	}

	void release(Line l, String seat) {
		if (seat != null && seat.length() > 0) {
			seatHolds.remove(seatKey(l.screeningId, l.showTime, seat));
		}
	}

	// ---------------------------------------------------------------- money movements

	void flow(Guide g, String dealType, Order o, long deposit, long withdraw) {
		Flow f = new Flow();
		f.guideId = g.id;
		f.dealType = dealType;
		f.reason = dealName(dealType);
		f.orderId = o == null ? "" : o.id;
		f.time = now();
		f.deposit = deposit;
		f.withdraw = withdraw;
		flows.add(f);
		g.balance += deposit - withdraw;
	}

	void bill(Guide g, String payType, Order o, long amount) {
		if (amount <= 0) {
			return;
		}
		Bill b = new Bill();
		b.guideId = g.id;
		b.payType = payType;
		b.orderId = o.id;
		b.time = now();
		b.amount = amount;
		bills.add(b);
	}

	static String dealName(String code) {
		for (DealType d : DEAL_TYPES) {
			if (d.code.equals(code)) {
				return d.name;
			}
		}
		return "";
	}

	void message(String guideId, String content) {
		Message m = new Message();
		m.id = nextId("N");
		m.guideId = guideId;
		m.content = content;
		m.time = now();
		messages.add(m);
	}

	/** Marks an order's tickets as used at the gate, credits the rebates, and sets the order's state. */
	boolean check(Order o, Set<String> ticketIds) {
		if (o.state != 1 && o.state != 2) {
			return false;
		}
		Guide g = guides.get(o.guideId);
		long rebate = 0;
		boolean any = false;
		for (Line l : o.lines) {
			Product p = products.get(l.productId);
			long perPerson = p == null ? 0 : cents(p.rebate);
			if (l.realName) {
				for (Ticket t : l.tickets) {
					if ("0".equals(t.status) && (ticketIds == null || ticketIds.contains(t.ticketId))) {
						t.status = "2";
						rebate += perPerson;
						any = true;
					}
				}
			} else if (ticketIds == null || ticketIds.contains(l.ticketId)) {
				int n = l.remaining() - l.checked;
				if (n > 0) {
					l.checked += n;
					l.status = "2";
					rebate += perPerson * n;
					any = true;
				}
			}
		}
		if (!any) {
			return false;
		}
		o.checkTime = now();
		o.state = uncheckedLeft(o) ? 2 : 3;
		if (rebate > 0) {
			flow(g, "3", o, rebate, 0);
		}
		return true;
	}

	static boolean uncheckedLeft(Order o) {
		for (Line l : o.lines) {
			if (l.realName) {
				for (Ticket t : l.tickets) {
					if ("0".equals(t.status)) {
						return true;
					}
				}
			} else if (l.remaining() - l.checked > 0) {
				return true;
			}
		}
		return false;
	}

	/** Paid orders whose tickets are no longer valid become 过期票 (10); their unused tickets 已过期 (5). */
	void expire() {
		LocalDate today = LocalDate.parse(today());
		for (Order o : orders.values()) {
			if (o.state != 1) {
				continue;
			}
			boolean allOver = true;
			for (Line l : o.lines) {
				if (!validUntil(o, l).isBefore(today)) {
					allOver = false;
				}
			}
			if (allOver) {
				o.state = 10;
				for (Line l : o.lines) {
					for (Ticket t : l.tickets) {
						if ("0".equals(t.status)) {
							t.status = "5";
						}
					}
					if (!l.realName && "0".equals(l.status)) {
						l.status = "5";
					}
				}
			}
		}
	}

	LocalDate validUntil(Order o, Line l) {
		LocalDate d = LocalDate.parse(l.showTime);
		String type = "1", days = "0";
		if (o.coupon) {
			Coupon c = coupons.get(o.couponId);
			if (c != null) {
				type = c.expiryType;
				days = c.expiryTime;
			}
		} else {
			Product p = products.get(l.productId);
			if (p != null) {
				type = p.expiryType;
				days = p.expiryTime;
			}
		}
		if ("1".equals(type)) {
			return d;
		}
		long n = 0;
		try {
			n = Long.parseLong(days.trim());
		} catch (NumberFormatException e) {
			n = 0;
		}
		return d.plusDays(Math.max(0, n - 1));
	}

	// ---------------------------------------------------------------- values

	static String money(long cents) {
		String sign = cents < 0 ? "-" : "";
		long a = Math.abs(cents);
		return sign + (a / 100) + "." + String.format(Locale.ROOT, "%02d", a % 100);
	}

	/** "12.5", "120.0", "1,234.50", 12 -> cents; anything else is refused. */
	static long cents(String s) {
		String t = s == null ? "" : s.replace(",", "").replace("￥", "").replace("元", "").trim();
		if (t.length() == 0) {
			return 0;
		}
		try {
			return new BigDecimal(t).setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
		} catch (RuntimeException e) {
			throw new Req.Fail("金额格式错误: " + s);
		}
	}

	static String day(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).toLocalDate().toString();
	}

	static String time(long ms) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
				.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()));
	}

	static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * A client date, leniently: "yyyy-MM-dd", "yyyy-M-d", "yyyy-MM-dd HH:mm[:ss]"; null for "" or junk.
	 * For a bound, a date alone means the start of the day (or its end when end is true).
	 */
	static LocalDateTime parseTime(String s, boolean end) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		try {
			String[] parts = s.trim().split("\\s+");
			String[] ymd = parts[0].split("-");
			LocalDate d = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
			if (parts.length < 2) {
				return end ? d.plusDays(1).atStartOfDay().minusNanos(1000000) : d.atStartOfDay();
			}
			String[] hms = parts[1].split(":");
			int sec = hms.length > 2 ? Integer.parseInt(hms[2]) : 0;
			LocalDateTime t = d.atTime(Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), sec);
			return end && hms.length < 3 ? t.plusSeconds(59) : t;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A client day value in "yyyy-MM-dd", or null. */
	static String parseDay(String s) {
		LocalDateTime t = parseTime(s, false);
		return t == null ? null : t.toLocalDate().toString();
	}

	/** [from, to] in epoch ms from the client's startTime/endTime; open bounds for "". */
	static long[] range(Req r) {
		LocalDateTime a = parseTime(r.str("startTime"), false);
		LocalDateTime b = parseTime(r.str("endTime"), true);
		return new long[] { a == null ? Long.MIN_VALUE : millis(a), b == null ? Long.MAX_VALUE : millis(b) };
	}

	static boolean in(long t, long[] range) {
		return t >= range[0] && t <= range[1];
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put((String) kv[i], v == null ? "" : v);
		}
		return m;
	}

	/** A paged reply {count,currentPage,pageSize,list}; pages are 1-based ("0" is 1); no paging keys: all rows. */
	static Map<String, Object> page(List<?> rows, Req r) {
		if (!r.has("currentPage") && !r.has("pageSize")) {
			return map("count", String.valueOf(rows.size()), "currentPage", "1", "pageSize",
					String.valueOf(rows.size()), "list", rows);
		}
		int page = Math.max(1, r.num("currentPage", 1));
		int size = r.num("pageSize", 20);
		if (size <= 0) {
			size = 20;
		}
		List<Object> list = new ArrayList<Object>();
		long from = (long) (page - 1) * size;
		for (long i = from; i < rows.size() && i < from + size; i++) {
			list.add(rows.get((int) i));
		}
		return map("count", String.valueOf(rows.size()), "currentPage", String.valueOf(page), "pageSize",
				String.valueOf(size), "list", list);
	}

	// ---------------------------------------------------------------- seed

	static Store load() {
		InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json");
		if (in == null) {
			throw new IllegalStateException("/stubserver/seed.json is not on the class path");
		}
		JsonObject seed;
		try {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			in.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		Store s = new Store();
		Gson gson = new Gson();
		for (Reseller x : gson.fromJson(seed.get("resellers"), Reseller[].class)) {
			s.resellers.put(x.id, x);
		}
		for (Scene x : gson.fromJson(seed.get("scenes"), Scene[].class)) {
			s.scenes.put(x.sceneId, x);
		}
		for (Screening x : gson.fromJson(seed.get("screenings"), Screening[].class)) {
			s.screenings.put(x.screeningId, x);
		}
		for (Product x : gson.fromJson(seed.get("products"), Product[].class)) {
			s.products.put(x.productId, x);
		}
		for (Coupon x : gson.fromJson(seed.get("coupons"), Coupon[].class)) {
			s.coupons.put(x.couponProductId, x);
		}
		long now = System.currentTimeMillis();
		for (Guide g : gson.fromJson(seed.get("guides"), Guide[].class)) {
			s.guides.put(g.id, g);
			int daysAgo = Integer.parseInt(g.topUpDaysAgo);
			s.fixedNow = now - daysAgo * 86400000L;
			g.registerTime = s.fixedNow;
			if (cents(g.topUp) > 0) {
				s.flow(g, "4", null, cents(g.topUp), 0);
			}
		}
		// past orders, replayed in time order through the operations the app calls
		List<JsonObject> history = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray("history")) {
			history.add(e.getAsJsonObject());
		}
		history.sort((a, b) -> Integer.compare(b.get("daysAgo").getAsInt(), a.get("daysAgo").getAsInt()));
		for (JsonObject h : history) {
			s.replay(h, now);
		}
		s.fixedNow = 0;
		for (Message m : gson.fromJson(seed.get("messages"), Message[].class)) {
			m.time = now - Integer.parseInt(m.daysAgo) * 86400000L - 3600000L;
			m.readBy = new HashSet<String>();
			s.messages.add(m);
		}
		s.messages.sort((a, b) -> Long.compare(a.time, b.time));
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		for (Statement st : gson.fromJson(seed.get("statements"), Statement[].class)) {
			LocalDate start = first.minusMonths(Integer.parseInt(st.monthsAgo));
			st.startDate = start.toString();
			st.endDate = start.plusMonths(1).minusDays(1).toString();
			s.statements.add(st);
		}
		return s;
	}

	private void replay(JsonObject h, long now) {
		Guide g = guides.get(h.get("guide").getAsString());
		int daysAgo = h.get("daysAgo").getAsInt();
		LocalDateTime at = LocalDate.now().minusDays(daysAgo).atTime(h.has("hour") ? h.get("hour").getAsInt() : 10, 0);
		fixedNow = Math.min(millis(at), now - 1000);
		JsonObject request = h.getAsJsonObject("request").deepCopy();
		if (!request.has("startTime") && !request.has("times")) {
			int later = h.has("playInDays") ? h.get("playInDays").getAsInt() : 0;
			request.addProperty("startTime", LocalDate.parse(today()).plusDays(later).toString());
		}
		Req r = new Req(request);
		Map<String, Object> reply = "createCouponOrder".equals(r.str("method")) ? OrderApi.createCouponOrder(this, r, g)
				: OrderApi.saveGuideOrder(this, r, g);
		Order o = orders.get((String) reply.get("orderId"));
		if (h.has("pay") && h.get("pay").getAsBoolean()) {
			fixedNow = Math.min(fixedNow + 600000L, now - 1000);
			OrderApi.payFromBalance(this, o, g);
		}
		if (h.has("refund")) {
			fixedNow = Math.min(fixedNow + 3600000L, now - 1000);
			int n = h.get("refund").getAsInt();
			List<String> ids = new ArrayList<String>();
			for (Ticket t : o.tickets()) {
				if (ids.size() < n) {
					ids.add(t.ticketId);
				}
			}
			if (o.realName) {
				OrderApi.refund(this, o, g, ids, -1);
			} else {
				OrderApi.refund(this, o, g, java.util.Collections.singletonList(o.lines.get(0).ticketId), n);
			}
		}
		if (h.has("check") && h.get("check").getAsBoolean()) {
			fixedNow = Math.min(millis(at.plusHours(2)), now - 1000);
			check(o, null);
		}
	}

}
