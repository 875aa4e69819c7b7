/*
 * Rounds half-up to two decimals via Float.toString, so 2.675f gives "2.68", not the binary
 * value's 2.67.
 */
package com.aldavan.util;

import java.math.BigDecimal;

public class TextUtil {

	/** 保留两位小数的文本，如 12.50 */
	public static String get2Double(float value) {
		return new BigDecimal(Float.toString(value)).setScale(2,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
