/*
 * Formats and parses date text in Locale.CHINA and the device's default time zone. It makes a new
 * SimpleDateFormat on every call, because one SimpleDateFormat must not be used by several threads
 * at once.
 */
package com.aldavan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期文本一律为 yyyy-MM-dd
 */
public class DateUtil {

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** 今天，yyyy-MM-dd */
	public static String getCurrendYearMonthDay() {
		return format("yyyy-MM-dd").format(new Date());
	}

	/** 本月，yyyy-MM-（末尾带 -，调用处补上日） */
	public static String getCurrendYearMonth() {
		return format("yyyy-MM-").format(new Date());
	}

	/** 现在，yyyy-MM-dd HH:mm */
	public static String getCurrendYearMonthDayHourMin() {
		return format("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 本周第一天（星期一），yyyy-MM-dd */
	public static String getWeekdays() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7: Monday gives (2 + 5) % 7 = 0,
		// Wednesday gives (4 + 5) % 7 = 2, and Sunday gives (1 + 5) % 7 = 6, so Sunday counts as
		// the end of the week that began six days earlier.
		int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
		return format("yyyy-MM-dd").format(calendar.getTime());
	}

	/** 毫秒数转 yyyy-MM-dd */
	public static String longToDate(long millis) {
		return format("yyyy-MM-dd").format(new Date(millis));
	}

	/** 毫秒数文本转 yyyy-MM-dd；不是数字时原样返回 */
	public static String longToDate(String millis) {
		if (millis == null) {
			return "";
		}
		try {
			// Surrounding spaces are allowed; text that is not a whole long, such as "abc", comes
			// back unchanged.
			return longToDate(Long.parseLong(millis.trim()));
		} catch (NumberFormatException e) {
			return millis;
		}
	}

	/** yyyy-MM-dd（也接受 yyyy-M-d，日期后的内容忽略）当天零点的毫秒数；无法解析时为 null */
	public static Long getDateIntByString(String date) {
		Date d = getDateByString(date);
		return d == null ? null : Long.valueOf(d.getTime());
	}

	/** yyyy-MM-dd（也接受 yyyy-M-d，日期后的内容忽略）当天零点；无法解析时为 null */
	public static Date getDateByString(String date) {
		if (date == null) {
			return null;
		}
		try {
			return format("yyyy-MM-dd").parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
