/*
 * Gives the SDK one Base64 form everywhere; Android's decode throws IllegalArgumentException on
 * malformed input.
 */
package com.brivovia.payment.util;

import android.util.Base64;

/**
 * Standard Base64 without line breaks, for stored order lists and RSA keys.
 */
public class Base64Codec {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
