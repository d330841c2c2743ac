package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Counts the chest down using its own remainingMillis, not the timer's millisUntilFinished.
 */
final class Game1ClockTimer extends CountDownTimer {
	private final Game1Activity activity1;
	private final SimpleDateFormat dateFormat;
	private final int chestIndex;
	int remainingMillis;
	final Game1Activity activity;
	
	Game1ClockTimer(Game1Activity game1Activity1, long millisInFuture, int remainingMillis, Game1Activity game1Activity2, SimpleDateFormat simpleDateFormat, int index)
	{
		super(millisInFuture, 1000);
		activity = game1Activity1;
		activity1 = game1Activity2;
		dateFormat = simpleDateFormat;
		chestIndex = index;
		this.remainingMillis = remainingMillis;
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		// Drops 1000 per tick and clamps at 0, so 65000 becomes 64000 and then 63000.
		remainingMillis -= 1000;
		if (remainingMillis < 0) 
			remainingMillis = 0;
		// The formatter treats the count as a time since the epoch. It reads as a duration only
		// when the formatter's time zone has no offset.
		Object file = dateFormat.format(
				new Date(remainingMillis));
		activity1.chestCountText.setText((String) file);
	}

	@Override
	public final void onFinish()
	{
		try
		{
			// Same finish steps as Game1ChestTimer, in the same order.
			activity1.chestCountText.setText(dateFormat.format(new Date(0)));
			Game1Activity.markChestReady(activity1);
			activity1.chestIndex = chestIndex;
			activity1.sendDelayedMessage(42, null , 0, 0, 0);
			Settings.System.putInt(activity.getContentResolver(), "date_havechests", 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
