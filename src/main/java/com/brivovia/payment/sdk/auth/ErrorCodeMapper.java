/*
 * Translates the server's string error_code into one of four SDK integer codes, which the game
 * then sees as SDKError codes.
 */
package com.brivovia.payment.sdk.auth;

/**
 * Turns the server's error_code into the code of the SDKError the game receives.
 */
public class ErrorCodeMapper {
	/** The app has no payment service opened for it. */
	public static final int NO_OPENINFO = 4102;
	/** The country sent is not served. */
	public static final int INVALID_COUNTRY = 4103;
	/** The app id or its signature was refused. */
	public static final int ILLEGAL_USER = 4107;
	/** Any other error the server names. */
	public static final int SERVER_ERROR = 4100;

	/**
	 * The checks ignore case and run in order; a null or unrecognised code fails every test, since
	 * equalsIgnoreCase returns false for null, and ends as SERVER_ERROR (4100).
	 */
	public static int toSdkCode(String errorCode) {
		if (ErrorCodes.NO_OPENINFO_CODE.equalsIgnoreCase(errorCode)) {
			return NO_OPENINFO;
		}
		if (ErrorCodes.INVALID_COUNTRY_CODE.equalsIgnoreCase(errorCode)) {
			return INVALID_COUNTRY;
		}
		if (ErrorCodes.ILLEGAL_USER_CODE.equalsIgnoreCase(errorCode)) {
			return ILLEGAL_USER;
		}
		return SERVER_ERROR;
	}
}
