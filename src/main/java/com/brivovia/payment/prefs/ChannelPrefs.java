/*
 * Holds preference keys and service URLs for the payment code and stores the channel id in a
 * private SharedPreferences file. The preferences object is opened lazily from
 * GlobalVars.appContext on the first save and then reused, so appContext must be set before
 * saveChannelId is called.
 */
package com.brivovia.payment.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.sdk.config.GlobalVars;

public class ChannelPrefs {
	/**
	 * 用于提交log日志的URL,不可变值
	 */
	public static final String LOG_API_URL = "http://sdk.payment.9game.com/sdk/log.htm";
	/**
	 * Defines the payment api url.
	 */
	public static final String PAYMENT_API_URL = "https://payment.9game.com/sdk/api.htm";
	/**
	 * Defines the channel id key
	 */
	public static final String CHANNEL_ID_KEY = "key_channel_id";
	/**
	 * Defines the share channel id key
	 */
	public static final String SHARED_CHANNEL_ID_KEY = "shared_channel_id";
	/**
	 * Defines a uuid key.
	 */
	public static final String UUID_KEY = "key_uuid";
	/**
	 * Defines the payment type key
	 */
	public static final String PAY_TYPE_KEY = "pay_type";
	/**
	 * Defines the device country value key
	 */
	public static final String COUNTRY_VALUE_KEY = "country_value";
	/**
	 * Defines the device currency value key
	 */
	public static final String CURRENCY_VALUE_KEY = "currency_value";

	public static final String SCREEN_ORIENTATION_KEY = "screen_orientation";

	/**
	 * Defines the preferences name
	 */
	private static final String PREFS_NAME = "com.brivovia.payment.sdk.pref";

	/**
	 * The shared preferences variable.
	 */
	private static SharedPreferences prefs = null;

	/**
	 * Init shared preferences.
	 */
	@SuppressWarnings("deprecation")
	private synchronized static void initPrefs() {
		// Only the first call made while appContext is non-null opens the file; later calls reuse
		// the cached object.
		if (prefs == null) {
			if (GlobalVars.appContext != null) {
				prefs = GlobalVars.appContext.getSharedPreferences(PREFS_NAME,
						Context.MODE_PRIVATE);
			}
		}

	}

	/**
	 * Set the channel id into SharedPreferences.
	 * 
	 * @param channelId
	 */
	public synchronized static void saveChannelId(String channelId) {
		// Both methods lock on the class, so this null check and the initialization cannot
		// interleave between threads.
		if (prefs == null) {
			initPrefs();
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(CHANNEL_ID_KEY, channelId);
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		editor.commit();
	}
}
