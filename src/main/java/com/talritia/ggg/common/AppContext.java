/*
 * Static holder for the application context and the front activity, plus a helper that runs UI
 * work on the main thread.
 */
package com.talritia.ggg.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The application context and the activity in front, for code that has neither at hand. */
public final class AppContext {
	public static Context context;
	public static Activity currentActivity;

	/** Runs the task now on the main thread, or posts it there from any other thread. */
	static void runOnUiThread(Runnable task) {
		// On the main thread the task runs before this returns; from any other thread it runs
		// later, in queue order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}
}
