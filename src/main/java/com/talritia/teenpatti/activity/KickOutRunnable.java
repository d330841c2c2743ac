/*
 * Runs on the UI thread and hands the title, tag and ante amount it was built with to the recharge
 * dialog, after registering a callback for the result.
 */
package com.talritia.teenpatti.activity;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.PaymentManager;

/**
 * Shows the recharge dialog for the ante amount passed in by TotalBetEndListener.
 */
final class KickOutRunnable implements Runnable {
	final TotalBetEndListener outer;
	private final Game1Activity activity;
	private final String title;
	private final String tag;
	private final int anteAmount;

	KickOutRunnable(TotalBetEndListener outer, Game1Activity activity, String title, String tag, int anteAmount) {
		this.outer = outer;
		this.activity = activity;
		this.title = title;
		this.tag = tag;
		this.anteAmount = anteAmount;
	}

	public final void run() {
		KickOutCallback callback = new KickOutCallback(this, this.activity);
		// The callback is registered on the shared payment manager before the dialog opens, so the
		// dialog's outcome can reach KickOutCallback, which clears this field again.
		PaymentManager.getInstance().pendingCallback = callback;
		AppUtils.showRechargeDialog(this.activity, this.title, this.tag, this.anteAmount);
	}
}
