/*
 * Finds a local IPv4 address by walking every network interface.
 */
package com.brivovia.payment.util;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneInfo {
	/**
	 * The first non-loopback IPv4 address of the device, or "".
	 */
	public static String getIpAddress(Context context) {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// A 4-byte raw address means IPv4; IPv6 entries have 16 bytes and are skipped.
					// Interfaces are visited in the order the system lists them, and the first
					// match wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
