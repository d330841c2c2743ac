/*
 * Forwards the pages' console messages to logcat under the WebConsole tag.
 */
package com.brivovia.payment.sdk.web;

import android.util.Log;

/**
 * The "console" object for old web views that lack one.
 */
class ConsoleBridge {
	public void log(String message) {
		Log.d("WebConsole", message);
	}
}
