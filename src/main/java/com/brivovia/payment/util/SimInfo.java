/*
 * Reads the SIM's operator code and hides both null and exceptions behind an empty string, so
 * callers always get a string.
 */
package com.brivovia.payment.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimInfo {
	/**
	 * MCC and MNC of the SIM, e.g. "40410", or "" without a SIM.
	 */
	public static String getSimOperator(Context context) {
		try {
			String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			return operator == null ? "" : operator;
		} catch (Exception e) {
			return "";
		}
	}
}
