/*
 * Normalises an ISO alpha-2 code before it is sent to the server.
 */
package com.brivovia.payment.sdk.auth;

/**
 * A country by its ISO 3166 alpha-2 code, which is what the server receives as country_id.
 */
public class Country {
	private final String code;

	private Country(String code) {
		this.code = code;
	}

	public static Country fromCode(String iso2) {
		// Trims and upper-cases with Locale.US, so " in " gives "IN" whatever the device locale
		// is; a null code throws NullPointerException.
		return new Country(iso2.trim().toUpperCase(java.util.Locale.US));
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return code;
	}
}
