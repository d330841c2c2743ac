/*
 * Null-safe emptiness tests in which null and a zero-length string both count as empty, while
 * whitespace does not.
 */
package com.brivovia.payment.util2;

public class StringUtils {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
