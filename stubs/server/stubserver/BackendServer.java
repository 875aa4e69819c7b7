// The stand-in for the app's backend: a small working replacement of the one server behind every URL the app
// calls (the contract is ../shared/API.md). JDK com.sun.net.httpserver on the loopback address only, data in memory,
// seeded from /stubserver/seed.json. It checks the sign, issues a token at log-in, answers 10004 without one,
// and does the real work on its data: orders are created, priced, paid, cancelled and refunded, and flows,
// bills, statements and sales figures follow from what happened.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.Req.Fail;
import stubserver.Store.Guide;
import stubserver.Store.Order;

public final class BackendServer {

	/** methods that need no session (API.md §1.5) */
	private static final Set<String> OPEN = new HashSet<String>(
			Arrays.asList("loginGuide", "registerGuide", "sendCode1", "updatePassword1"));

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private volatile boolean verbose;

	private BackendServer(HttpServer http, ExecutorService pool, Store store) {
		this.http = http;
		this.pool = pool;
		this.store = store;
	}

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static BackendServer start(int port) {
		Store store = Store.load();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ExecutorService pool = Executors.newCachedThreadPool();
		final BackendServer server = new BackendServer(http, pool, store);
		store.baseUrl = server.url();
		http.createContext("/appapi/api", server::api);
		http.createContext("/appapi/api/bill", x -> server.page(x, "bill"));
		http.createContext("/appapi/seat/getTheaterNum", server::theaterNum);
		http.createContext("/appapi/seat/seat", x -> server.page(x, "seat"));
		http.createContext("/appapi/shop", x -> server.page(x, "shop"));
		http.createContext("/appapi/alipay/notify", server::notify);
		http.createContext("/", x -> {
			// the seat page's /add/<seat> and /del/<seat> taps, when nothing intercepts them: stay on the page
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/add/") || path.startsWith("/del/")) {
				send(x, 204, null, new byte[0]);
			} else {
				send(x, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		});
		http.setExecutor(pool);
		http.start();
		return server;
	}

	/** "http://<loopback address>:<port>" */
	public String url() {
		InetSocketAddress address = http.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last SMS code (or initial password, after registerGuide) sent to a phone; null if none. */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.lastCodes.get(phone);
		}
	}

	/**
	 * The gate: marks the still unused tickets of a paid order as checked (and credits the rebates). Nothing in
	 * the app checks tickets; tests use this. False when the order has nothing to check.
	 */
	public boolean checkTickets(String orderId) {
		synchronized (store) {
			Order o = store.orders.get(orderId);
			return o != null && store.check(o, null);
		}
	}

	/** Runs the server for manual use: java stubserver.BackendServer [port] (default 8080). */
	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer server = start(port);
		server.verbose = true;
		System.out.println("backend stand-in at " + server.url() + " (Ctrl-C to stop)");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- /appapi/api

	private void api(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		if (!path.equals("/appapi/api") && !path.equals("/appapi/api/")) {
			send(x, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> form = form(x);
		String token = x.getRequestHeaders().getFirst("token");
		token = token == null ? "" : token.trim();
		Map<String, Object> reply;
		synchronized (store) {
			reply = call(form, token);
		}
		sendJson(x, reply);
	}

	private Map<String, Object> call(Map<String, String> form, String token) {
		String data = form.get("data");
		if (data == null || data.trim().length() == 0) {
			return envelope("10002", "请求数据为空", "", Store.map());
		}
		String base64 = data;
		if (base64.indexOf('%') >= 0) {
			try {
				base64 = URLDecoder.decode(base64, "UTF-8");
			} catch (Exception e) {
				return envelope("10002", "请求数据无法解码", "", Store.map());
			}
		}
		Req r;
		try {
			byte[] json = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
			JsonElement e = JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
			r = new Req(e.getAsJsonObject());
		} catch (RuntimeException e) {
			return envelope("10002", "请求数据格式错误", "", Store.map());
		}
		String sign = form.get("sign") == null ? "" : form.get("sign").trim();
		if (!sign.equalsIgnoreCase(md5(base64)) && !(token.length() > 0 && sign.equalsIgnoreCase(md5(base64 + token)))) {
			log(r.str("method") + " -> 10001 bad sign");
			return envelope("10001", "签名校验失败", "", Store.map());
		}
		String method = r.str("method");
		Guide g = null;
		if (!OPEN.contains(method)) {
			g = token.length() == 0 ? null : store.sessions.get(token);
			if (g == null) {
				log(method + " -> 10004");
				return envelope("10004", "登录已失效，请重新登录", "", Store.map());
			}
		}
		store.expire();
		Object body;
		try {
			body = dispatch(method, r, g);
		} catch (Fail f) {
			log(method + " -> " + f.code + " " + f.getMessage());
			return envelope(f.code, f.getMessage(), g == null ? "" : g.token, Store.map());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return envelope("10005", "服务器内部错误: " + e, g == null ? "" : g.token, Store.map());
		}
		String newToken = "loginGuide".equals(method) ? store.guideByMobile(
				r.str("guidePhoneNum").length() > 0 ? r.str("guidePhoneNum") : r.str("mobile")).token
				: g == null ? "" : g.token;
		log(method + " -> " + r.code + " " + r.message);
		return envelope(r.code, r.message, newToken, body);
	}

	private Object dispatch(String method, Req r, Guide g) {
		Store s = store;
		switch (method) {
		// §4, §3.A account
		case "loginGuide":
			return AccountApi.loginGuide(s, r);
		case "registerGuide":
			return AccountApi.registerGuide(s, r);
		case "sendCode1":
			return AccountApi.sendCode(s, r, null);
		case "updatePassword1":
			return AccountApi.updatePassword1(s, r);
		case "sendCode":
			return AccountApi.sendCode(s, r, g);
		case "updateReseller":
			return AccountApi.updateReseller(s, r, g);
		case "getReseller":
			return AccountApi.getReseller(s, r, g);
		case "getWebsite":
			return AccountApi.getWebsite(s, r, g);
		case "getAccount":
			return AccountApi.getAccount(s, r, g);
		case "bindAccount":
			return AccountApi.bindAccount(s, r, g);
		case "withdraw":
			return AccountApi.withdraw(s, r, g);
		case "saveFeedback":
			return AccountApi.saveFeedback(s, r, g);
		case "queryFeedback":
			return AccountApi.queryFeedback(s, r, g);
		case "queryResellerComplete":
			return CatalogueApi.queryResellerComplete(s, r, g);
		case "getAddress":
			return CatalogueApi.getAddress(s, r, g);
		// §3.B catalogue
		case "queryScenes":
			return CatalogueApi.queryScenes(s, r, g);
		case "queryScene":
			return CatalogueApi.queryScene(s, r, g);
		case "queryProducts":
			return CatalogueApi.queryProducts(s, r, g);
		case "checkGuideOrder":
			return OrderApi.checkGuideOrder(s, r, g);
		// §3.C ordering
		case "saveGuideOrder":
			return OrderApi.saveGuideOrder(s, r, g);
		case "createCouponOrder":
			return OrderApi.createCouponOrder(s, r, g);
		case "getVisitor":
			return OrderApi.getVisitor(s, r, g);
		// §3.E payment
		case "savelog":
			return OrderApi.savelog(s, r, g);
		case "payOrder":
			return OrderApi.payOrder(s, r, g);
		case "payCouponOrder":
			return OrderApi.payCouponOrder(s, r, g);
		// §3.F orders
		case "queryOrder":
			return OrderApi.queryOrder(s, r, g);
		case "queryAppCouponOrdersDetail":
		case "queryCouponOrdersDetail":
			return OrderApi.queryCouponOrder(s, r, g);
		case "queryOrderStatus":
			return OrderApi.queryOrderStatus(s, r, g);
		case "cancelOrder":
			return OrderApi.cancelOrder(s, r, g);
		case "addTicket":
			return OrderApi.addTicket(s, r, g);
		case "refundTicket":
			return OrderApi.refundTicket(s, r, g);
		case "editTicketNum":
			return OrderApi.editTicketNum(s, r, g);
		case "minusTicket":
			return OrderApi.minusTicket(s, r, g);
		case "updateTicket":
			return OrderApi.updateTicket(s, r, g);
		case "addFhCouponOrderTicket":
			return OrderApi.addFhCouponOrderTicket(s, r, g);
		case "deleteFhCouponOrderTicket":
			return OrderApi.deleteFhCouponOrderTicket(s, r, g);
		case "updateFhCouponOrderTicket":
			return OrderApi.updateFhCouponOrderTicket(s, r, g);
		case "fhRefundCouponTicket":
			return OrderApi.fhRefundCouponTicket(s, r, g);
		// §3.G money, §3.H messages
		case "queryFlows":
			return MoneyApi.queryFlows(s, r, g);
		case "queryFlowReasons":
			return MoneyApi.queryFlowReasons(s, r, g);
		case "queryReasons":
			return MoneyApi.queryReasons(s, r, g);
		case "queryFlowOrders":
			return MoneyApi.queryFlowOrders(s, r, g);
		case "bills":
			return MoneyApi.bills(s, r, g);
		case "statement":
			return MoneyApi.statement(s, r, g);
		case "updateStatement":
			return MoneyApi.updateStatement(s, r, g);
		case "getSale":
			return MoneyApi.getSale(s, r, g);
		case "getSaleStatistics":
			return MoneyApi.getSaleStatistics(s, r, g);
		case "rebateProduct":
			return MoneyApi.rebateProduct(s, r, g);
		case "queryMessages":
			return MoneyApi.queryMessages(s, r, g);
		default:
			throw new Fail("10003", "不支持的接口: " + method);
		}
	}

	// ---------------------------------------------------------------- other paths

	private void theaterNum(HttpExchange x) throws IOException {
		Map<String, String> form = form(x);
		Map<String, Object> reply;
		synchronized (store) {
			try {
				reply = envelope("10000", "查询成功", "", Pages.theaterNum(store, form));
			} catch (Fail f) {
				reply = envelope(f.code, f.getMessage(), "", Store.map());
			}
		}
		sendJson(x, reply);
	}

	private void page(HttpExchange x, String which) throws IOException {
		Map<String, String> q = form(x);
		String html;
		int status = 200;
		synchronized (store) {
			try {
				if ("bill".equals(which)) {
					html = Pages.billPage(store, q.get("id"));
				} else if ("seat".equals(which)) {
					html = Pages.seatPage(store, q);
				} else {
					html = Pages.shopPage(store, q.get("guide"));
				}
			} catch (Fail f) {
				status = 404;
				html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + Pages.esc(f.getMessage())
						+ "</p></body></html>";
			}
		}
		send(x, status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The third-party payment's notification (the savelog url): orderId, trade_status (default success). */
	private void notify(HttpExchange x) throws IOException {
		Map<String, String> q = form(x);
		String answer;
		synchronized (store) {
			String id = q.get("orderId") != null ? q.get("orderId") : q.get("out_trade_no");
			answer = OrderApi.alipayNotify(store, id == null ? "" : id,
					q.get("trade_status") == null ? "" : q.get("trade_status"));
		}
		send(x, 200, "text/plain; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- plumbing

	private Map<String, Object> envelope(String code, String message, String token, Object body) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message == null ? "" : message);
		m.put("token", token == null ? "" : token);
		m.put("reSponseTime", String.valueOf(store.now()));
		m.put("responseBody", body == null ? Store.map() : body);
		return m;
	}

	/** Query string and form body fields, form-decoded once. */
	private static Map<String, String> form(HttpExchange x) throws IOException {
		Map<String, String> m = new LinkedHashMap<String, String>();
		parse(x.getRequestURI().getRawQuery(), m);
		InputStream in = x.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		parse(new String(buf.toByteArray(), StandardCharsets.UTF_8), m);
		return m;
	}

	private static void parse(String text, Map<String, String> m) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
	}

	private void sendJson(HttpExchange x, Map<String, Object> reply) throws IOException {
		send(x, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException {
		if (type != null) {
			x.getResponseHeaders().set("Content-Type", type);
		}
		x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = x.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void log(String line) {
		if (verbose) {
			System.err.println("[backend] " + line);
		}
	}
}
