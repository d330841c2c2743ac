/*
 * Carries a numeric code alongside the message so the game's listener can tell SDK failures apart;
 * toString shows both, e.g. "SDKError(-263): ..." when RsaSigner cannot sign.
 */
package com.brivovia.payment.sdk;

/**
 * An error the SDK hands to the game's listener. Unchecked, so the API classes can throw it
 * without declaring it.
 */
public class SDKError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int code;

	public SDKError(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "SDKError(" + code + "): " + getMessage();
	}
}
