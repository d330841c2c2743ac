/*
 * Wraps Toast with LENGTH_SHORT. Every name-only variant forwards to the two-argument show at the
 * default position, and only the four-argument show moves the toast. Toast.makeText needs a thread
 * with a Looper, so callers normally use the UI thread.
 */
package com.talritia.ggg.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** Short toasts; the variants are the names the callers use. */
public final class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** A toast moved by x, y from the centre. */
	public static void show(Context context, String text, int x, int y) {
		// The offsets are in pixels from the centre: (0, 200) shows it 200 px below the middle of
		// the screen.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, x, y);
		toast.show();
	}

	public static void showMessage(Context context, String text) {
		show(context, text);
	}

	public static void showText(Context context, String text) {
		show(context, text);
	}

	public static void showError(Context context, String text) {
		show(context, text);
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showInfo(Context context, String text) {
		show(context, text);
	}

	public static void showHint(Context context, String text) {
		show(context, text);
	}
}
