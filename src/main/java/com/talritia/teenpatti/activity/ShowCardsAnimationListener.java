/*
 * Drives the animation that reveals one seat's cards. At the start, the three pairs of bet chip
 * views and the table background are hidden. At the end, the side show and pot chip images are
 * hidden, that seat's three card views appear, and the data goes to the activity with message code
 * 17.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class ShowCardsAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	private final SFSObject data;
	private final int index;

	ShowCardsAnimationListener(Game3ViewHandler handler,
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

			// Each of these arrays needs at least three entries, or the loop throws
			// ArrayIndexOutOfBoundsException.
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

			activity.sideShowImages1[i].setVisibility(View.INVISIBLE);
			activity.potChipImages[i].setVisibility(View.INVISIBLE);
			// index must lie within tableCardViews. Seat 0's bitmaps are chosen from the cache by
			// the values in its getScreenSize array.
			activity.tableCardViews[index][i].setVisibility(View.VISIBLE);
			// only the local player's cards are shown face up
			if (index == 0)
				activity.tableCardViews[0][i].setImageBitmap(activity.imageCache.cards[activity.gameData.seats.get(0).getScreenSize()[i]]);
		}
	}
}
