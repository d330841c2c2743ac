/*
 * Payment callback that acts on the result of a request. On failure it opens MainActivity, or
 * exits the app when restart is set. On success it writes a system setting, shows a toast and
 * reinitialises the game if the host is Game3Activity. Both paths clear PaymentManager's
 * pendingCallback, so the manager no longer holds this listener afterwards.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.talritia.ggg.R;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.teenpatti.activity.Game3Activity;

final class LogonResultListener implements PaymentCallback {
	private final boolean restart;
	private final Activity activity;

	LogonResultListener(boolean pRestart, Activity pActivity) {
		restart = pRestart;
		activity = pActivity;
	}

	@Override
	public void onFailure(String order_id) {
		if (!restart) {
			final Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		} else {
			AppUtils.exitApp(activity);
		}

		PaymentManager.getInstance().pendingCallback = null;
	}

	@Override
	public void onSuccess() {
		// Stored in the system settings table rather than app preferences.
		Settings.System.putInt(activity.getContentResolver(),
				"OpenDJ_TEENPATTI", 1);

		PaymentManager.getInstance().pendingCallback = null;

		ToastUtil.show(activity, activity
				.getString(R.string.GamePurchaseSuccessful));

		if (activity instanceof Game3Activity) {
			((Game3Activity) activity).initGame();
		}
	}
}
