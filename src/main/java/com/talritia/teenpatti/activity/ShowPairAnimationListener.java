/*
 * Reveals the cards of two seats at once. At the start, the bet chip views are set to GONE and the
 * table background is hidden. At the end, the pot chip and side show images are hidden, and both
 * seats' three card views become visible. The data is passed on with message code 17 before the
 * bet layout is hidden.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class ShowPairAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	private final SFSObject data;
	private final int second;
	private final int first;

	ShowPairAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int first, int second, SFSObject data)
	{
		this.owner = handler;
		this.activity = activity;
		this.first = first;
		this.second = second;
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

			activity.betChipViewsB[i].setVisibility(View.GONE);
			activity.betChipViewsA[i].setVisibility(View.GONE);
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
				activity.sendGameMessage(17, data, 0, 0, 10);
				activity.betLayout.setVisibility(View.INVISIBLE);
				return;
			}

			activity.potChipImages[i].setVisibility(View.INVISIBLE);
			activity.sideShowImages1[i].setVisibility(View.INVISIBLE);
			activity.tableCardViews[first][i].setVisibility(View.VISIBLE);
			activity.tableCardViews[second][i].setVisibility(View.VISIBLE);
			// Face images are set only when either seat is 0. For first = 2 and second = 0, both
			// seats' views appear, but only seat 0 gets card bitmaps.
			if ((first == 0) || (second == 0))
				activity.tableCardViews[0][i].setImageBitmap(activity.imageCache.cards[activity.gameData.seats.get(0).getScreenSize()[i]]);
		}
	}
}
