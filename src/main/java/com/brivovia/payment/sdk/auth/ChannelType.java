/*
 * Fixed mapping from each web pay channel to the integer sent as pay_type; getCode returns it
 * unchanged.
 */
package com.brivovia.payment.sdk.auth;

/**
 * Web pay channels; the code is the pay type id of pay_type_info and is sent as pay_type.
 */
public enum ChannelType {
	GOOGLEWALLET(2), PAYMENTWALL(3), NINEGAMETEST(4);

	private final int code;

	ChannelType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
