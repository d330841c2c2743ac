/*
 * Static control of one progress dialog: every public name here maps to show or hide, and both do
 * their work on the main thread through AppContext.
 */
package com.talritia.ggg.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talritia.ggg.R;

/** The loading indicator shown while a request waits for its reply; callable from any thread. */
public final class AppState {
	private static final AppState instance = new AppState();
	public static String loadingMessage;
	private static ProgressDialog loading;

	public static AppState getInstance() {
		return instance;
	}

	public static void showLoading() {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppContext.currentActivity;
				// Without a live front activity nothing is shown, and the request is dropped, not
				// retried.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				String text = loadingMessage != null ? loadingMessage : activity.getString(R.string.loading);
				// A dialog that is already showing stays up with the new text instead of a second
				// one being stacked on it.
				if (loading != null && loading.isShowing()) {
					loading.setMessage(text);
				} else {
					loading = ProgressDialog.show(activity, null, text);
				}
			}
		});
	}

	public static void hideLoading() {
		// Cleared at once on the caller's thread, so a message meant for the next show must be set
		// after hiding.
		loadingMessage = null;
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// Always nulled, so the next show builds a fresh dialog.
				loading = null;
			}
		});
	}

	public static void show() {
		showLoading();
	}

	public static void dismiss() {
		hideLoading();
	}

	/** A reply arrived. */
	public static void markActive() {
		hideLoading();
	}

	public static void onResponse() {
		hideLoading();
	}

	public static void refresh() {
		hideLoading();
	}

	public static void reset() {
		hideLoading();
	}

	/** Payment steps: the order is requested, its reply arrived, the payment went to the SDK. */
	public static void onRechargeRequested() {
		showLoading();
	}

	public static void markPaying() {
		hideLoading();
	}

	public static void onPayDispatched() {
		hideLoading();
	}
}
