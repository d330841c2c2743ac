package com.talritia.game.activity;

import com.talritia.ggg.payment.AppUtils;

/**
 * Shows the recharge dialog for quick start. The title field receives the analytics id built by
 * the handler.
 */
final class GroundDialogTask implements Runnable {
	
	private final MainActivity activity;
	private final String message;
	private final String title;
	private final int groundId;
	
	GroundDialogTask(MainActivityHandler parent, MainActivity activity, String message, String title, int groundId) {
		this.activity = activity;
		this.message = message;
		this.title = title;
		this.groundId = groundId;
	}

	@Override
	public final void run() {
		AppUtils.showRechargeDialog(activity, message, title, groundId);
	}
}
