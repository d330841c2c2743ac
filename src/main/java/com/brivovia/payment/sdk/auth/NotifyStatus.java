/*
 * Two-character codes that report the game's verdict on a paid order: "00" for success and "01"
 * for failure.
 */
package com.brivovia.payment.sdk.auth;

/**
 * The game's answer to a paid order, sent to the server as notify_status.
 */
public enum NotifyStatus {
	SUCCESSFUL("00"), FAILURE("01");

	private final String code;

	NotifyStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
