/*
 * Stateless helpers used across the pages and the network code. They convert design units to
 * pixels, wrap text as Base64, and query the system for the network, SIM, package and permissions.
 * The SDK activity's state comes from SDKActivity's static flags. Nothing is cached; each call
 * asks the system service or reads the flag again.
 */
package com.brivovia.payment.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.brivovia.payment.sdk.SDKActivity;
import com.brivovia.payment.sdk.net.NetworkType;

import java.io.UnsupportedEncodingException;

public class AppUtils {
	/**
	 * Sizes in the pages are given for a page 720 units wide.
	 */
	private static final int DESIGN_WIDTH = 720;

	/**
	 * Scales design units to pixels for a page of the given width, e.g. 60 units on a 1080 px page
	 * give 90 px.
	 */
	public static int scaleForWidth(int units, int pageWidth) {
		// Multiplying before dividing means integer division truncates only once: 10 units on 576
		// px give 8, while dividing first would give 0 on any page narrower than 720.
		return units * pageWidth / DESIGN_WIDTH;
	}

	/**
	 * Wraps text for storage and upload (Base64 of its UTF-8 bytes); unwrapString reverses it.
	 */
	public static String wrapString(String text) {
		try {
			return Base64Codec.encode(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch never runs in practice; the
			// same holds in unwrapString.
			throw new IllegalStateException(e);
		}
	}

	public static String unwrapString(String wrapped) {
		try {
			return new String(Base64Codec.decode(wrapped), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * "wifi", "2g", "3g" or "unavailable".
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network and a network that is still connecting both count as unavailable.
		if (info == null || !info.isConnected()) {
			return NetworkType.UNAVAILABLE.getValue();
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI.getValue();
		}
		// Only the listed older mobile subtypes count as 2g; every other subtype, including LTE
		// and unknown ones, is reported as 3g.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkType.NET_2G.getValue();
		default:
			return NetworkType.NET_3G.getValue();
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for a package that cannot be found.
			return 0;
		}
	}

	public static boolean isSimReady(Context context) {
		// Any other state, such as absent, locked or unknown, gives false.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * True while the SDK's activity is in the foreground.
	 */
	public static boolean isSdkActivityOnTop(Context context) {
		// The context is not used; the answer comes only from a static flag that SDKActivity sets.
		return SDKActivity.resumed;
	}

	/**
	 * True from the creation of the SDK's activity until it is destroyed.
	 */
	public static boolean isSdkActivityRunning(Context context) {
		return SDKActivity.running;
	}
}
