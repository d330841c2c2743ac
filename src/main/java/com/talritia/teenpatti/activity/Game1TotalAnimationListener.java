/*
 * Ends the pot-total animation: it shows "Total:" with the amount, stores the total as the game
 * state's pot amount and redraws the chips. It also posts message 6 with arg 4 and removes the
 * five card-back views.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class Game1TotalAnimationListener implements AnimationListener 
{
	final GameMessageHandler animator;
	private final Game1Activity activity;
	private final int total;

	Game1TotalAnimationListener(GameMessageHandler messageHandler, Game1Activity game1Activity, int total)
	{
		this.animator = messageHandler;
		this.activity = game1Activity;
		this.total = total;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		SoundManager.getInstance().play(R.raw.move);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		activity.potLabel.setText("Total:"+total);
		activity.startHint.setVisibility(View.VISIBLE);
		activity.sendDelayedMessage(6, null, 4, 0, 100);
		activity.gameState.setPotAmount(total);
		activity.chipView.invalidate();
		for (int i =0 ; i<5; i++)
		{
			// GONE also frees the views' layout space; the loop needs cardBackViews to hold at
			// least five entries.
			activity.cardBackViews[i].setVisibility(View.GONE);
		}
	}
}
