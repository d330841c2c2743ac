/*
 * Rewrites the new-game text about once a second for six seconds, counting down from 4 and then
 * showing "Begin...".
 */
package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;

final class Game1CountdownTimer extends CountDownTimer {
	private final Game1Activity activity;
	final Game1Activity outer;
	Game1CountdownTimer(Game1Activity outerActivity, Game1Activity activity) {
		super(6000, 1000);
		outer = outerActivity;
		this.activity = activity;
	}
	
	int secondsLeft = 4;

	@Override
	public final void onTick(long millisUntilFinished)
	{
		String newMessage = "New game starts in " + secondsLeft + " second!";
		activity.newGameText.setText(newMessage);
		
		// secondsLeft keeps falling past 0, so every later tick also ends on "Begin...".
		if (secondsLeft <= 0)
			activity.newGameText.setText("Begin...");
		
		secondsLeft--;
	}

	@Override
	public final void onFinish()
	{
		
	}
	
}
