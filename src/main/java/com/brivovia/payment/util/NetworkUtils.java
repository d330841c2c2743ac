/*
 * Answers connectivity questions, and treats a null context or a missing ConnectivityManager the
 * same as having no network.
 */
package com.brivovia.payment.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This can still be null when no network is active, and both callers check for that.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static String getNetworkSubTypeName(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Returns the subtype name as the system reports it, for example "LTE" or "EDGE".
		return info == null ? "" : info.getSubtypeName();
	}
}
