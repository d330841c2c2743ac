package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;

/**
 * Six-second countdown that ticks once per second. Text is written through the second activity
 * argument.
 */
final class Game1CountdownTimer extends CountDownTimer {
	private final Game1Activity activity1;
	final Game1Activity activity;
	Game1CountdownTimer(Game1Activity game1Activity1, Game1Activity game1Activity2) {
		super(6000, 1000);
		activity = game1Activity1;
		activity1 = game1Activity2;
	}
	
	/**
	 * Starts at 4, so the text reads 4, 3, 2, 1. Every tick at 0 or below shows "Begin...".
	 */
	int secondsLeft = 4;

	@Override
	public final void onTick(long millisUntilFinished)
	{
		String newMessage = "New game starts in " + secondsLeft + " second!";
		activity1.newGameText.setText(newMessage);
		
		if (secondsLeft <= 0)
			activity1.newGameText.setText("Begin...");
		
		secondsLeft--;
	}

	@Override
	public final void onFinish()
	{
		
	}
	
}
