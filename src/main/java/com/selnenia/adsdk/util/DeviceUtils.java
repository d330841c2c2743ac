/*
 * Asks ConnectivityManager for the active network; a network that exists but is not yet connected
 * counts as none, the same as no network at all.
 */
package com.selnenia.adsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class DeviceUtils {
	/** The type of the active network (ConnectivityManager.TYPE_*), or -100 when none is connected. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -100;
	}
}
