/*
 * Checks that mobile numbers are 11 digits starting with 1, and masks a run of characters after
 * the first three.
 */
package org.meltero.data.util;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

/**
 * 手机号校验正则
 * <p>
 *
 */
public class MobileUtils {

	/**
	 * 校验(11位)："^[1][0-9]{10}$"
	 */
	public static final String VALIDATE_EXPR = "^[1][0-9]{10}$";

	/**
	 * 校验
	 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile(VALIDATE_EXPR);


	/**
	 * 校验手机号码
	 */
	public static boolean validate(String mobile) {
		if (Strings.isNullOrEmpty(mobile)) {
			return false;
		}
		return MOBILE_PATTERN.matcher(mobile).matches();
	}

	public static String cover(String mobile, int cover) {
		int start = 3;
		// Keeps the first three characters, replaces the next cover characters with asterisks and
		// keeps the rest, so "12345678901" with 4 becomes "123****8901". Input shorter than 3 +
		// cover throws StringIndexOutOfBoundsException.
		return mobile.substring(0, start) + "*".repeat(cover) + mobile.substring(start + cover);
	}

	public static String cover(String mobile) {
		return cover(mobile, 4);
	}
}
