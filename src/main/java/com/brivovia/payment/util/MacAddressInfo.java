/*
 * Returns the Wi-Fi MAC address and the package name; the MAC is read through the application
 * context and becomes an empty string on null or on any failure.
 */
package com.brivovia.payment.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacAddressInfo {
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
