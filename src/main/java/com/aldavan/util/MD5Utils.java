/*
 * Hashes the UTF-8 bytes of text with MD5 and writes them as 32 lowercase hex digits. Both checked
 * exceptions are rethrown unchecked, since every Java platform must support MD5 and UTF-8.
 */
package com.aldavan.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/** 文本（UTF-8）的 MD5，32 位小写十六进制 */
	public static String stringToMD5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				int v = b & 0xff;
				// Pads single-digit bytes: 0x0a gives "0a", not "a", so every byte stays two
				// characters.
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
