/*
 * Reads identifiers through TelephonyManager and Settings.Secure, and turns both null results and
 * thrown exceptions into an empty string. A SecurityException when READ_PHONE_STATE is missing is
 * one such exception. Callers therefore never handle null and never need a try block.
 */
package com.brivovia.payment.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers; each is "" when the device or its permissions do not give it.
 */
public class DeviceInfo {
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Keeps the null check in one place so every getter returns a non-null string.
	 */
	private static String orEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String getDeviceId(Context context) {
		try {
			return orEmpty(telephony(context).getDeviceId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return orEmpty(telephony(context).getSubscriberId());
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			// Unlike the other getters, this one reads a system setting instead of
			// TelephonyManager.
			return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetworkOperator(Context context) {
		try {
			return orEmpty(telephony(context).getNetworkOperator());
		} catch (Exception e) {
			return "";
		}
	}
}
