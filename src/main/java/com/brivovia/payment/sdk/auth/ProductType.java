package com.brivovia.payment.sdk.auth;

/**
 * prd_type on the wire: "1" items at a fixed price, "2" coins bought at an open amount.
 */
public enum ProductType {
	ITEMS("1"), COINS("2"), OTHER("3");

	private final String code;

	ProductType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	/**
	 * "1" gives ITEMS, "2" COINS, anything else OTHER, as AuthResponse reads product_info.
	 */
	public static ProductType fromCode(String code) {
		if (ITEMS.code.equals(code)) {
			return ITEMS;
		}
		return COINS.code.equals(code) ? COINS : OTHER;
	}
}
