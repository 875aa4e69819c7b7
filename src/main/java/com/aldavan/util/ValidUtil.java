/*
 * Returns "" for a usable mobile number or a prompt otherwise; blank input gets the empty-number
 * prompt before the VerifyCheck format test.
 */
package com.aldavan.util;

public class ValidUtil {

	/** 手机号码有效时为 ""，否则为提示文字 */
	public static String validPhone(String phone) {
		if (phone == null || phone.trim().length() == 0) {
			return "请输入手机号码";
		}
		if (!VerifyCheck.isMobilePhoneVerify(phone)) {
			return "手机号码格式不正确";
		}
		return "";
	}
}
