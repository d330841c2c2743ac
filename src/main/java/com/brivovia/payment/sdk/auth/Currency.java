/*
 * Wraps an ISO 4217 code exactly as given, with no trimming or case change.
 */
package com.brivovia.payment.sdk.auth;

/**
 * A currency by its ISO 4217 code.
 */
public class Currency {
	private final String code;

	private Currency(String code) {
		this.code = code;
	}

	public static Currency fromCode(String code) {
		return new Currency(code);
	}
}
