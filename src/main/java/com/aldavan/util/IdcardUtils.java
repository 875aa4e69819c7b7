/*
 * Checks an ID number in a fixed order and returns the first failure's message: blank, length,
 * digits, birth date, area code, then, for 18 characters, the check character. The number is
 * trimmed and upper-cased first, so a trailing lowercase x passes as X.
 */
package com.aldavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（GB 11643）：15 位或 18 位，地区码、出生日期，18 位再校验末位校验码（X 不分大小写）
 */
public class IdcardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7',
			'6', '5', '4', '3', '2' };
	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23,
			31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53,
			54, 61, 62, 63, 64, 65, 71, 81, 82, 91 };

	/**
	 * @return 有效时为 ""，否则为错误提示（出生日期无法解析时也是提示，不抛出）
	 * @throws ParseException 不会抛出；调用处都捕获它，故保留声明
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || idCard.trim().length() == 0) {
			return "身份证号码不能为空";
		}
		String id = idCard.trim().toUpperCase(Locale.US);
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}

		// A 15-digit number carries a two-digit year, so "19" is prefixed: digits 7 to 12, yyMMdd,
		// become 19yyMMdd.
		String birth = id.length() == 18 ? id.substring(6, 14) : "19"
				+ id.substring(6, 12);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects day 32 or month 13 instead of rolling them into the next month or
		// year.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		Calendar min = Calendar.getInstance();
		min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		if (birthday.before(min.getTime()) || birthday.after(new Date())) {
			return "身份证生日不在有效范围";
		}

		// Cannot fail, because the leading characters are already known to be digits.
		int province = Integer.parseInt(id.substring(0, 2));
		boolean provinceOk = false;
		for (int p : PROVINCES) {
			if (p == province) {
				provinceOk = true;
				break;
			}
		}
		if (!provinceOk) {
			return "身份证地区编码错误";
		}

		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			// sum % 11 indexes CHECK_CODES: remainder 0 needs '1', and remainder 2 needs 'X'.
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
