/*
 * Turns a parameter map into the two strings a request needs, the text to be signed and the form
 * body, both built by SignUtils.
 */
package com.brivovia.payment.net;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SignBuilder {
	/**
	 * The signed text: keys sorted, key=value joined by "&", values as they are.
	 */
	public static String build(Map<String, String> params) {
		return SignUtils.buildSignContent(params, null, true);
	}

	/**
	 * A UTF-8 URL-encoded form body.
	 */
	public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
		return SignUtils.buildQueryString(params, null, "UTF-8");
	}
}
