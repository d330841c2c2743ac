/*
 * Animation listener tied to a Game1Activity that acts only when an animation ends, by hiding
 * winLabel; its start and repeat callbacks do nothing.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the floating "+amount" win label once it has risen from the winner's seat.
 */
final class Game1WinTextAnimationListener implements Animation.AnimationListener {
	final Game1WinAnimationListener owner;
	private final Game1Activity activity;

	Game1WinTextAnimationListener(Game1WinAnimationListener owner, Game1Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE keeps the label's layout space, so showing it again shifts no
		// other view.
		activity.winLabel.setVisibility(View.INVISIBLE);
	}
}
