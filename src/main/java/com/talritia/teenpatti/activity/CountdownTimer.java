/*
 * Counts down to a new game by rewriting the activity's message text once a second over a
 * six-second run; secondsLeft holds the number shown.
 */
package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;

final class CountdownTimer extends CountDownTimer {
	final Game3Activity outer;
	private final Game3Activity activity;
	int secondsLeft;

	CountdownTimer(Game3Activity outerActivity, Game3Activity activity) {
		super(6000L, 1000L);
		this.secondsLeft = 4;
		this.outer = outerActivity;
		this.activity = activity;
	}

	public final void onTick(long millisUntilFinished) {
		String message = "New game starts in " + secondsLeft + " second!";
		activity.messageText.setText(message);
		// The first tick shows 4, then 3, 2 and 1. The tick at zero and any later tick have their
		// text overwritten with Begin...
		if (this.secondsLeft <= 0) {
			activity.messageText.setText("Begin...");
		}
		this.secondsLeft--;
	}

	public final void onFinish() {
	}
}
