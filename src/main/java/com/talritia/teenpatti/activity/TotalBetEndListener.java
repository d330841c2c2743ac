/*
 * Decides, once the total-bet animation ends, how the next round begins. It checks whether seat 0
 * is occupied and whether that seat's getTimestamp() value is below the current table's
 * getPlayerLimit(). If both hold, it posts a recharge prompt to the UI thread through
 * KickOutRunnable; otherwise the new-game countdown starts at once.
 */
package com.talritia.teenpatti.activity;

import android.view.animation.Animation;

import com.talritia.ggg.R;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Config;

final class TotalBetEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final Game1Activity activity;

	TotalBetEndListener(GameMessageHandler handler, Game1Activity activity) {
		this.outer = handler;
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation) {
		activity.potLabel.setText("Total");
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		if (activity.isSeatOccupied(0) && activity.session.seats.get(0).getTimestamp() < activity.session.getCurrentTable().getPlayerLimit()) {
			// Config.anteAmount is read once here, and that same value goes into the message, the
			// tag and the dialog.
			int anteAmount = Config.anteAmount;
			String msg = new StringBuilder(String.valueOf(activity.getString(R.string.dialog_show_kick_out))).append(AppUtils.buildRechargeMessage(anteAmount, activity.getString(R.string.dialog_not_enough_coins))).toString();
			// The tag joins the table description, _KICKOUT_ and the ante, for example
			// Room1_KICKOUT_500 for an ante of 500.
			String logInfo = new StringBuilder(String.valueOf(AppData.getInstance().getCurrentTable().getDescription())).append("_KICKOUT_").append(anteAmount).toString();

			activity.runOnUiThread(new KickOutRunnable(this, activity, msg, logInfo, anteAmount));
		} else {
			Game1Activity.startNewGameCountdown(this.activity, this.activity);
		}
	}
}
