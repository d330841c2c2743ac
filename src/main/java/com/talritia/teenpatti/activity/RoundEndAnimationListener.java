/*
 * At the end of a round, the pot label reads Total while the animation starts. When it ends, the
 * game either exits or starts the countdown for the next game. Exit happens when seat 0's
 * getTimestamp value is below the current table's getPlayerLimit.
 */
package com.talritia.teenpatti.activity;

import android.view.animation.Animation;

final class RoundEndAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	
	RoundEndAnimationListener(Game3ViewHandler handler,
			Game3Activity activity)
	{
		this.owner = handler;
		this.activity = activity;
	}

	public final void onAnimationStart(Animation animation)
	{
		activity.potLabel.setText("Total");
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}
	
	public final void onAnimationEnd(Animation animation)
	{
		// the local player can no longer cover the room's minimum
		if(this.activity.gameData.seats.get(0).getTimestamp() < this.activity.gameData.getCurrentTable().getPlayerLimit())
		{
			this.activity.exitGame();
		} 
		else
		{
			Game3Activity.startNextGameCountdown(this.activity, this.activity);
		}
	}
}
