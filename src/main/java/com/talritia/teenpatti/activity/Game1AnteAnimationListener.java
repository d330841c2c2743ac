/*
 * Animation listener tied to a Game1Activity that acts only when an animation ends, by hiding
 * anteLabel; its start and repeat callbacks are empty.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the floating "+ante" label once it has risen over the table's title.
 */
final class Game1AnteAnimationListener implements Animation.AnimationListener {
	final Game1PotAnimationListener owner;
	private final Game1Activity activity;

	Game1AnteAnimationListener(Game1PotAnimationListener owner, Game1Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the label's layout space, so showing it again moves no other view.
		activity.anteLabel.setVisibility(View.INVISIBLE);
	}
}
