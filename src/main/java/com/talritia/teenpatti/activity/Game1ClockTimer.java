/*
 * Updates a chest countdown once per second and, when it ends, marks the chest ready in the same
 * steps as the 50 ms chest timer. The shown time comes from remainingMillis, not from the timer's
 * own millisUntilFinished, so the two can differ.
 */
package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Game1ClockTimer extends CountDownTimer {
	private final Game1Activity activity;
	private final SimpleDateFormat dateFormat;
	private final int chestIndex;
	int remainingMillis;
	final Game1Activity outer;
	
	Game1ClockTimer(Game1Activity outerActivity, long millisInFuture, int remainingMillis, Game1Activity activity, SimpleDateFormat simpleDateFormat, int index)
	{
		super(millisInFuture, 1000);
		outer = outerActivity;
		this.activity = activity;
		dateFormat = simpleDateFormat;
		chestIndex = index;
		this.remainingMillis = remainingMillis;
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
		// CountDownTimer calls onTick right at start, so the first shown value is already one
		// second below the start value: 3500 shows 2500, 1500, 500, then clamps to 0.
		remainingMillis -= 1000;
		if (remainingMillis < 0) 
			remainingMillis = 0;
		activity.chestCountText.setText(dateFormat.format(
				new Date(remainingMillis)));
	}

	@Override
	public final void onFinish()
	{
		try
		{
			activity.chestCountText.setText(dateFormat.format(new Date(0)));
			Game1Activity.markChestReady(activity);
			activity.chestIndex = chestIndex;
			activity.sendDelayedMessage(42, null , 0, 0, 0);
			Settings.System.putInt(outer.getContentResolver(), "date_havechests", 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
