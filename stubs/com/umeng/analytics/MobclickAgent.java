// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): an analytics service
// is not rebuilt, and the served com.umeng.sdk:analytics 7.5.3 with common 1.5.3 fails the JVM's
// verifier here. Events are written to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> labels) {
		Log.d("MobclickAgent", eventId + " " + labels);
	}

	/**
	 * This only logs a line, whereas the Umeng SDK saves its pending statistics here before the
	 * process ends.
	 */
	public static void onKillProcess(Context context) {
		Log.d("MobclickAgent", "kill process");
	}
}
