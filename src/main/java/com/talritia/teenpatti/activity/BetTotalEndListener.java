/*
 * Plays the bet sound when an animation starts. When it ends, it resets the table for a new pot:
 * the logo reappears, a game message goes out, the five cardImagesA views are hidden, and the
 * total captured at construction is shown and stored.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class BetTotalEndListener implements Animation.AnimationListener {
	final Game3ViewHandler outer;
	private final Game3Activity activity;
	private final int total;

	BetTotalEndListener(Game3ViewHandler handler, Game3Activity activity, int total) {
		this.outer = handler;
		this.activity = activity;
		this.total = total;
	}

	public final void onAnimationStart(Animation animation) {
		SoundManager.getInstance().playSound(R.raw.bet);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		activity.tableLogo.setVisibility(View.VISIBLE);
		activity.sendGameMessage(6, null, 4, 0, 100);
		for (int i = 0; i < 5; i++) {
			activity.cardImagesA[i].setVisibility(View.GONE);
		}
		// No space follows the colon, so a total of 1200 shows as Total:1200.
		activity.potLabel.setText(new StringBuilder("Total:")
				.append(this.total).toString());
		activity.gameState.setPotAmount(this.total);
		// Redraws the chip view so it matches the pot amount stored just above.
		activity.potChipView.invalidate();
	}
}
