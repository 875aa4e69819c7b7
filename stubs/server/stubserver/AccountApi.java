package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stubserver.Req.Fail;
import stubserver.Store.Feedback;
import stubserver.Store.Flow;
import stubserver.Store.Guide;
import stubserver.Store.Reseller;
import stubserver.Store.SmsCode;

/**
 * Backend stand-in (see BackendServer): the guide's account, API.md §4 (loginGuide), §3.A and the account
 * calls of §5 (getAccount, bindAccount, withdraw, saveFeedback, queryFeedback). There is no SMS: codes and
 * initial passwords are kept and BackendServer.lastCode(phone) reads the last one sent to a phone.
 */
final class AccountApi {

	private AccountApi() {
	}

	private static final long CODE_LIFE = 10 * 60 * 1000L;

	/** §4.2: mobile + password; issues a new token and invalidates the old one. */
	static Object loginGuide(Store s, Req r) {
		String mobile = r.str("guidePhoneNum").length() > 0 ? r.str("guidePhoneNum") : r.str("mobile");
		if (mobile.length() == 0 || r.str("password").length() == 0) {
			throw new Fail("请输入手机号和密码");
		}
		Guide g = s.guideByMobile(mobile);
		if (g == null || g.password == null || g.password.length() == 0 || !g.password.equals(r.str("password"))) {
			throw new Fail("手机号或密码错误");
		}
		s.sessions.remove(g.token);
		g.token = s.newToken();
		s.sessions.put(g.token, g);
		r.message = "登录成功";
		return Store.map("guideName", g.guideName, "guideIdCard", g.guideIdCard, "guideCardNum", g.guideCardNum,
				"guidePhoneNum", g.mobile, "guideEmail", g.guideEmail, "resellerId", g.resellerId, "bund", g.bund);
	}

	/** A1: a new guide (profile incomplete); the initial password is sent to the phone. */
	static Object registerGuide(Store s, Req r) {
		String name = r.need("guideName", "姓名");
		String mobile = r.need("guidePhoneNum", "手机号");
		String card = r.need("guideIdCard", "身份证号");
		if (!mobile.matches("1\\d{10}")) {
			throw new Fail("手机号格式错误");
		}
		if (!card.matches("\\d{17}[\\dxX]")) {
			throw new Fail("身份证号格式错误");
		}
		if (s.guideByMobile(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		if (s.guideByIdCard(card) != null) {
			throw new Fail("该身份证号已注册");
		}
		Guide g = new Guide();
		g.id = s.nextId("G");
		g.mobile = mobile;
		g.guideName = name;
		g.guideIdCard = card;
		g.guideCardNum = r.str("guideCardNum");
		g.guideEmail = r.str("guideEmail");
		g.password = s.digits(6);
		g.registerTime = s.now();
		s.guides.put(g.id, g);
		s.lastCodes.put(mobile, g.password);
		s.message(g.id, "欢迎注册，请完善导游资料后开始代买门票。");
		r.message = "注册成功，初始密码已发送到 " + mobile;
		return Store.map();
	}

	/** A2 (type 2, reset password, no session) and A4 (type 1, change mobile, the guide's current mobile). */
	static Object sendCode(Store s, Req r, Guide g) {
		String type = r.str("type").length() > 0 ? r.str("type") : (g == null ? "2" : "1");
		String phone;
		if (g == null) {
			phone = r.need("tel", "手机号");
			if (s.guideByMobile(phone) == null) {
				throw new Fail("该手机号未注册");
			}
		} else {
			phone = r.str("tel").length() > 0 ? r.str("tel") : r.str("mobile").length() > 0 ? r.str("mobile") : g.mobile;
		}
		for (Iterator<SmsCode> it = s.codes.iterator(); it.hasNext();) {
			SmsCode c = it.next();
			if (c.phone.equals(phone) && c.type.equals(type)) {
				it.remove();
			}
		}
		SmsCode c = new SmsCode();
		c.phone = phone;
		c.type = type;
		c.code = s.digits(6);
		c.guideId = g == null ? s.guideByMobile(phone).id : g.id;
		c.expiry = s.now() + CODE_LIFE;
		s.codes.add(c);
		s.lastCodes.put(phone, c.code);
		r.message = g == null ? "验证码已发送，请等待查收" : "验证码已经发送到你的手机";
		return Store.map();
	}

	private static void useCode(Store s, String guideId, String type, String code) {
		for (Iterator<SmsCode> it = s.codes.iterator(); it.hasNext();) {
			SmsCode c = it.next();
			if (c.guideId.equals(guideId) && c.type.equals(type) && c.code.equals(code)) {
				it.remove();
				if (c.expiry < s.now()) {
					throw new Fail("验证码已过期，请重新获取");
				}
				return;
			}
		}
		throw new Fail("验证码错误");
	}

	/** A3: the code sent by sendCode1, then the new login password. */
	static Object updatePassword1(Store s, Req r) {
		Guide g = s.guideByMobile(r.need("tel", "手机号"));
		if (g == null) {
			throw new Fail("该手机号未注册");
		}
		String password = r.need("password", "新密码");
		if (password.length() < 6) {
			throw new Fail("密码至少 6 位");
		}
		useCode(s, g.id, "2", r.need("code", "验证码"));
		g.password = password;
		s.sessions.remove(g.token);
		g.token = "";
		r.message = "密码已重置，请重新登录";
		return Store.map();
	}

	/** A5: (a) mobile + code: change the mobile; (b) complete the profile. */
	static Object updateReseller(Store s, Req r, Guide g) {
		if (r.has("code")) {
			String mobile = r.need("mobile", "新手机号");
			if (!mobile.matches("1\\d{10}")) {
				throw new Fail("手机号格式错误");
			}
			Guide other = s.guideByMobile(mobile);
			if (other != null && other != g) {
				throw new Fail("该手机号已被使用");
			}
			useCode(s, g.id, "1", r.str("code"));
			g.mobile = mobile;
			r.message = "手机号修改成功";
			return Store.map();
		}
		// a partial update (UserGuideCardActivity sends only guideCardNum) changes only the fields sent
		String name = r.has("guideName") ? r.need("guideName", "导游姓名") : g.guideName;
		String card = r.has("guideIdCard") ? r.need("guideIdCard", "身份证号") : g.guideIdCard;
		if (!card.matches("\\d{17}[\\dxX]")) {
			throw new Fail("身份证号格式错误");
		}
		Guide other = s.guideByIdCard(card);
		if (other != null && other != g) {
			throw new Fail("该身份证号已被使用");
		}
		String resellerId = r.has("resellerId") ? r.str("resellerId") : g.resellerId;
		if (resellerId.length() > 0) {
			Reseller a = s.resellers.get(resellerId);
			if (a == null || !"1".equals(a.scale)) {
				throw new Fail("旅行社不存在: " + resellerId);
			}
		}
		String mobile = r.str("mobile");
		if (mobile.length() > 0) {
			Guide byMobile = s.guideByMobile(mobile);
			if (!mobile.matches("1\\d{10}") || (byMobile != null && byMobile != g)) {
				throw new Fail("手机号不可用: " + mobile);
			}
		}
		String password = r.str("password");
		if (password.length() > 0 && password.length() < 6) {
			throw new Fail("密码至少 6 位");
		}
		g.guideName = name;
		g.guideIdCard = card;
		g.guideCardNum = r.has("guideCardNum") ? r.str("guideCardNum") : g.guideCardNum;
		g.resellerId = resellerId;
		if (password.length() > 0) {
			g.password = password;
		}
		if (mobile.length() > 0) {
			g.mobile = mobile;
		}
		if (r.has("guideName")) {
			g.bund = "1";
		}
		r.message = "资料已完善";
		return Store.map();
	}

	/** A6: the guide's home figures (the same as getSale) and money. */
	static Object getReseller(Store s, Req r, Guide g) {
		long[] f = MoneyApi.figures(s, g, new long[] { Long.MIN_VALUE, Long.MAX_VALUE });
		long rebates = 0;
		for (Flow x : s.flows) {
			if (x.guideId.equals(g.id) && "3".equals(x.dealType)) {
				rebates += x.deposit;
			}
		}
		r.message = "查询成功";
		return Store.map("guideName", g.guideName, "checktotal", String.valueOf(f[4]), "checkednum",
				String.valueOf(f[3]), "checkamount", Store.money(f[2]), "photo", g.photo, "tel", g.mobile, "name",
				g.guideName, "totalMoney", Store.money(rebates), "bind", g.bind, "currentMoney", Store.money(g.balance));
	}

	/** A7: the guide's shop page. */
	static Object getWebsite(Store s, Req r, Guide g) {
		r.message = "查询成功";
		return Store.map("url", s.baseUrl + "/appapi/shop?guide=" + g.id);
	}

	/** A10: balance and the bound withdrawal account. */
	static Object getAccount(Store s, Req r, Guide g) {
		r.message = "查询成功";
		return Store.map("avaBalance", Store.money(g.balance), "bname", g.bname, "bcard", g.bcard, "time",
				Store.time(g.registerTime));
	}

	/** §5 bind a withdrawal account: bname, bcard. */
	static Object bindAccount(Store s, Req r, Guide g) {
		String bname = r.need("bname", "户名");
		String bcard = r.need("bcard", "账号");
		if (!bcard.replace(" ", "").matches("[0-9A-Za-z@._-]{6,40}")) {
			throw new Fail("账号格式错误");
		}
		g.bname = bname;
		g.bcard = bcard.replace(" ", "");
		g.bind = "1";
		r.message = "绑定成功";
		return Store.map("bname", g.bname, "bcard", g.bcard);
	}

	/** §5 withdraw to the bound account: amount, password (the payment password). */
	static Object withdraw(Store s, Req r, Guide g) {
		if (!"1".equals(g.bind)) {
			throw new Fail("请先绑定提现账户");
		}
		String expected = g.payPassword.length() > 0 ? g.payPassword : g.password;
		if (!expected.equals(r.str("password"))) {
			throw new Fail("支付密码错误");
		}
		long amount = Store.cents(r.need("amount", "提现金额"));
		if (amount <= 0) {
			throw new Fail("提现金额必须大于 0");
		}
		if (amount > g.balance) {
			throw new Fail("余额不足，当前余额 " + Store.money(g.balance) + " 元");
		}
		s.flow(g, "5", null, 0, amount);
		s.message(g.id, "提现 " + Store.money(amount) + " 元到账户 " + g.bcard + " 已受理。");
		r.message = "提现申请已提交";
		return Store.map("avaBalance", Store.money(g.balance));
	}

	/** §5 feedback: content, feedbackScenario, phone. */
	static Object saveFeedback(Store s, Req r, Guide g) {
		Feedback f = new Feedback();
		f.guideId = g.id;
		f.content = r.need("content", "反馈内容");
		f.scenario = r.str("feedbackScenario");
		f.phone = r.str("phone").length() > 0 ? r.str("phone") : g.mobile;
		f.time = s.now();
		s.feedbacks.add(f);
		r.message = "感谢您的反馈";
		return Store.map();
	}

	static Object queryFeedback(Store s, Req r, Guide g) {
		List<Object> rows = new ArrayList<Object>();
		for (int i = s.feedbacks.size() - 1; i >= 0; i--) {
			Feedback f = s.feedbacks.get(i);
			if (f.guideId.equals(g.id)) {
				rows.add(Store.map("content", f.content, "feedbackScenario", f.scenario, "phone", f.phone, "createTime",
						Store.time(f.time)));
			}
		}
		r.message = "查询成功";
		return rows;
	}
}
