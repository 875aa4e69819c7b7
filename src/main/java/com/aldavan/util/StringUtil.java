/*
 * Treats null, empty and whitespace-only text alike as empty.
 */
package com.aldavan.util;

public class StringUtil {

	/** null 或去掉首尾空白后为空 */
	public static boolean isNullOrEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
