/*
 * Handles one card-deal animation for a seat. While the card moves, the dealing image shows and
 * canLeave is false. At the end the dealt card appears, and once the next active seat has no
 * hidden card left, the hints hide and leaving is allowed again.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class Game1SeatAnimationListener implements AnimationListener
{
	final GameMessageHandler animator;
	private final Game1Activity activity;
	private final int seat;
	private final int card;

	Game1SeatAnimationListener(GameMessageHandler messageHandler, Game1Activity game1Activity, int seat, int card)
	{
		animator = messageHandler;
		activity = game1Activity;
		this.seat = seat;
		this.card = card;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		activity.startingImage.setVisibility(View.VISIBLE);
		activity.canLeave = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		// Only a repeating animation reaches this, so the start hint appears on the first repeat.
		activity.startHint.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		activity.cardViews[seat][card].setVisibility(View.VISIBLE);
		
		int nextSeat = AppUtils.findNextActiveSeat(seat);
		
		// all cards dealt: hide the dealing hints and allow leaving again
		if (activity.findHiddenCardIndex(nextSeat) == -1)
		{
			activity.startHint.setVisibility(View.INVISIBLE);
			activity.startingImage.setVisibility(View.INVISIBLE);	
			activity.canLeave = true;
		}
		else
		{
			// More cards remain, so each intermediate deal plays the deal sound.
			SoundManager.getInstance().play(R.raw.jokersigng);
		}
	}
}
