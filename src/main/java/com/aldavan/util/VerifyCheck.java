/*
 * Trims, then needs exactly eleven ASCII digits with a leading 1; null is rejected.
 */
package com.aldavan.util;

public class VerifyCheck {

	/** 11 位、以 1 开头的手机号码 */
	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.trim().matches("1\\d{10}");
	}
}
