/*
 * Animation callbacks for the side-show step between two seats. The start callback refreshes both
 * seats' cards. The end callback restores the table background and bet chips. Only when first is 0
 * does it also build and post an ante message with the grown pot, then schedule message 35 for the
 * same pair.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Ends the side show of two seats. It swaps the pot and side-show images for both bet chip
 * rows, and when first is seat 0 it posts the local player's ante.
 */
final class SideShowAnimationListener implements Animation.AnimationListener
{
	private final int second;
	final Game3ViewHandler owner;
	private final int first;
	private final Game3Activity activity;
	/**
	 * The constructor only stores its arguments and makes no calls, so the listener can be built
	 * before the activity's views are ready.
	 */
	SideShowAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int first, int second)
	{
		this.owner = handler;
		this.activity = activity;
		this.first = first;
		this.second = second;
	}

	public final void onAnimationStart(Animation animation)
	{
		// Both seats' card views are refreshed as the animation begins.
		activity.updateCardViews(first);
		activity.updateCardViews(second);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationEnd(Animation animation)
	{
		// i runs over the three card slots 0..2. The body at i == 3 runs once, after the loop.
		for (int i = 0;; i++)
		{
			if (i >= 3)
			{
				activity.tableBackground.setVisibility(View.VISIBLE);
				if (first == 0)
				{
					// build the local player's ante message and post it to the pot
					ISFSObject localISFSObject = new SFSObject();
					localISFSObject.putInt("pid", 1);
					localISFSObject.putInt("requestpid", 1);
					// The coin value is a fixed 10000000 and is not read from the player.
					localISFSObject.putLong("coin", 10000000L);
					localISFSObject.putInt("ante", activity.gameState.getAnte());
					// The pot grows before it is put in the message, so the message carries the
					// new total: a pot of 500 with an ante of 100 sends 600.
					activity.potAmount += activity.gameState.getAnte();
					localISFSObject.putInt("potamount", activity.potAmount);
					activity.sendGameMessage(6, localISFSObject, 1,
							activity.potAmount, 0);
					// Message 35 for the same two seats is posted 1500 ms later.
					activity.gameHandler.scheduleMessage(35, 0, first,
							second, 1500);
				}
				// This return is the only exit from the endless for loop; without it, i would
				// reach 3 and index past the three-slot arrays below.
				return;
			}
			// For each slot, the pot chip and side-show image are hidden and both bet chip views
			// are shown, so every array here needs at least three entries.
			activity.potChipImages[i].setVisibility(View.INVISIBLE);
			activity.sideShowImages1[i].setVisibility(View.INVISIBLE);
			activity.betChipViewsA[i].setVisibility(View.VISIBLE);
			activity.betChipViewsB[i].setVisibility(View.VISIBLE);
		}
	}
}
