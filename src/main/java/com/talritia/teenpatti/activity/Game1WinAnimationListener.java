/*
 * After the win animation, adds the win amount to seat 0's getTimestamp value and posts message
 * 40. It then floats a "+amount" label 30 px up from seat 0's avatar over one second, with a
 * background picked by amount tier; Game1WinTextAnimationListener handles the label after that.
 */
package com.talritia.teenpatti.activity;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

import com.talritia.teenpatti.R;

final class Game1WinAnimationListener implements AnimationListener
{
	final GameMessageHandler animator;
	private final Game1Activity activity;
	private final int winAmount;

	Game1WinAnimationListener(GameMessageHandler messageHandler, Game1Activity game1Activity, int amount)
	{
		this.animator = messageHandler;
		this.activity = game1Activity;
		this.winAmount = amount;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		activity.session.seats.get(0).setTimestamp(activity.session.seats.get(0).getTimestamp()+this.winAmount);				
		

		activity.sendDelayedMessage(40, null, 0 , 0, 10);
		
		
		// Clears the previous tier background before winLabel is reused as the floating "+amount"
		// label.
		activity.winLabel.setBackgroundDrawable(null);
		

		TranslateAnimation trans = new TranslateAnimation(activity.avatarLocations[0][0], activity.avatarLocations[0][0], activity.avatarLocations[0][1], activity.avatarLocations[0][1]-30);
		trans.setDuration(1000);
		
		
		activity.winLabel.setText("+" + this.winAmount);
		
		// Tiers are checked from the top: 800 or more uses win_800, 400 to 799 uses win_400, and
		// anything lower, even 0 or negative, uses win_100; 500 gets win_400.
		if (this.winAmount >= 800)
		{
			activity.winLabel.setBackgroundResource(R.drawable.win_800);
		}
		else if (this.winAmount >= 400)
		{
			activity.winLabel.setBackgroundResource(R.drawable.win_400);
		}
		else
		{
			activity.winLabel.setBackgroundResource(R.drawable.win_100);
		}
		activity.winLabel.setAnimation(trans);
		
		
		trans.start();
		
		// start() only resets the start time to the first drawn frame, so a listener added
		// afterwards still receives the start and end.
		trans.setAnimationListener(new Game1WinTextAnimationListener(this, activity));
	}
}
