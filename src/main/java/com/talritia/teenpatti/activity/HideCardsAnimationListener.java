/*
 * Drives a card-reveal animation for one seat. At the start, the three pairs of bet chip views and
 * the table background are hidden. At the end, the side show and pot chip images are removed, the
 * seat's three card views appear, and the server data is forwarded to the activity with message
 * code 17. Only seat 0 gets face images, taken from the card image cache.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class HideCardsAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	private final SFSObject data;
	private final int index;

	HideCardsAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int index, SFSObject data)
	{
		this.owner = handler;
		this.activity = activity;
		this.index = index;
		this.data = data;
	}

	public final void onAnimationStart(Animation animation)
	{
		int i = 0;
		for (;;)
		{
			if (i >= 3)
			{
				activity.tableBackground.setVisibility(View.INVISIBLE);
				return;
			}

			activity.betChipViewsB[i].setVisibility(View.INVISIBLE);
			activity.betChipViewsA[i].setVisibility(View.INVISIBLE);
			i++;
		}
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationEnd(Animation animation)
	{
		for (int i = 0;; i++)
		{
			if (i >= 3)
			{
				activity.betLayout.setVisibility(View.INVISIBLE);
				activity.sendGameMessage(17, data, 0, 0, 10);
				return;
			}

			// GONE here, so these views also give up their layout space.
			activity.sideShowImages1[i].setVisibility(View.GONE);
			activity.potChipImages[i].setVisibility(View.GONE);
			activity.tableCardViews[index][i].setVisibility(View.VISIBLE);
			if (index == 0)
				activity.tableCardViews[0][i].setImageBitmap(activity.imageCache.cards[activity.gameData.seats.get(0).getScreenSize()[i]]);
		}
	}
}
