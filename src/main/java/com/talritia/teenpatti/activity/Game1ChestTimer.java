/*
 * Marks a chest ready about 50 ms after start. In onFinish it shows the formatted zero time, calls
 * markChestReady, stores this timer's chest index, posts message 42 and sets the system setting
 * date_havechests to 1.
 */
package com.talritia.teenpatti.activity;

import android.os.CountDownTimer;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Game1ChestTimer extends CountDownTimer {
	private final Game1Activity activity;
	private final SimpleDateFormat dateFormat;
	private final int chestIndex;
	final Game1Activity outer;

	Game1ChestTimer(Game1Activity outerActivity, Game1Activity activity, SimpleDateFormat simpleDateFormat, int index)
	{
		// Total and interval are both 50 ms, so the empty onTick has nothing to count.
		super(50, 50);
		outer = outerActivity;
		this.activity = activity;
		dateFormat = simpleDateFormat;
		chestIndex = index;
	}

	@Override
	public final void onTick(long millisUntilFinished)
	{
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
