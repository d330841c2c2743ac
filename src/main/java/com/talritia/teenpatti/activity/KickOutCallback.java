/*
 * Handles the result of the recharge dialog. A failure leaves the room and a success starts the
 * new-game countdown; both clear the payment manager's pending callback so it no longer holds this
 * instance.
 */
package com.talritia.teenpatti.activity;

import com.talritia.ggg.payment.PaymentCallback;
import com.talritia.ggg.payment.PaymentManager;

final class KickOutCallback implements PaymentCallback {
	final KickOutRunnable outer;
	private final Game1Activity activity;

	KickOutCallback(KickOutRunnable runnable, Game1Activity activity) {
		this.outer = runnable;
		this.activity = activity;
	}

	@Override
	public final void onFailure(String errorMessage) {
		this.activity.leaveRoom(true);
		PaymentManager.getInstance().pendingCallback = null;
	}

	@Override
	public final void onSuccess() {
		PaymentManager.getInstance().pendingCallback = null;
		Game1Activity.startNewGameCountdown(this.activity, this.activity);
	}
}
