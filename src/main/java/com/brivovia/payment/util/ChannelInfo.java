/*
 * Reads the channel id from the SDK's private shared preferences; the file name and key must match
 * the ones ChannelPrefs writes.
 */
package com.brivovia.payment.util;

import android.content.Context;

/**
 * The channel id saved by ChannelPrefs.saveChannelId, or "" when none was saved.
 */
public class ChannelInfo {
	public static String getChannelId(Context context) {
		return context.getSharedPreferences("com.brivovia.payment.sdk.pref", Context.MODE_PRIVATE)
				.getString("key_channel_id", "");
	}
}
