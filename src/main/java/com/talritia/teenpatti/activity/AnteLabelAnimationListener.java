/*
 * Waits for the end of the label's rise animation and then hides activity.roundLabel. INVISIBLE
 * keeps the label's space in the layout, so the table does not shift.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the floating "+ante" label once it has risen from the pot.
 */
final class AnteLabelAnimationListener implements Animation.AnimationListener {
	/**
	 * Holds the PotUpdateAnimationListener that created this listener.
	 */
	final PotUpdateAnimationListener owner;
	private final Game3Activity activity;

	AnteLabelAnimationListener(PotUpdateAnimationListener owner, Game3Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		activity.roundLabel.setVisibility(View.INVISIBLE);
	}
}
