/*
 * Groups three string error codes as interface constants.
 */
package com.brivovia.payment.sdk.auth;

public interface ErrorCodes {
    String NO_OPENINFO_CODE = "NO_OPENINFO";
    String INVALID_COUNTRY_CODE = "INVALID_COUNTRY";
    String ILLEGAL_USER_CODE = "ILLEGAL_USER";
}
