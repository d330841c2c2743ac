package com.talritia.game.activity;

import com.talritia.ggg.payment.AppUtils;

/**
 * Shows the recharge dialog for quick start, with the analytics id and the amount built by the
 * handler.
 */
final class GroundDialogTask implements Runnable {
	
	private final MainActivity activity;
	private final String message;
	private final String analyticsId;
	private final int amount;
	
	GroundDialogTask(MainActivityHandler parent, MainActivity activity, String message, String analyticsId, int amount) {
		this.activity = activity;
		this.message = message;
		this.analyticsId = analyticsId;
		this.amount = amount;
	}

	@Override
	public final void run() {
		AppUtils.showRechargeDialog(activity, message, analyticsId, amount);
	}
}
