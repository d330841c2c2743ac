/*
 * Reveals one seat's three-card hand when a show animation finishes. While the animation runs, the
 * pot chips, bet chips and table background are hidden. When it ends, the table chips and deal
 * layer are hidden, the slot's card views are shown, and the server response goes back to the
 * activity as delayed message 17.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class ShowCardsEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final Game1Activity activity;
	private final int slot;
	private final SFSObject response;

	ShowCardsEndListener(GameMessageHandler handler, Game1Activity activity, int slot, SFSObject response) {
		this.outer = handler;
		this.activity = activity;
		this.slot = slot;
		this.response = response;
	}

	public final void onAnimationStart(Animation animation) {
		for (int i = 0; i < 3; i++) {
			activity.potChipViews[i].setVisibility(View.INVISIBLE);
			activity.betChipViews[i].setVisibility(View.INVISIBLE);
		}
		activity.tableBackground.setVisibility(View.INVISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		for (int i = 0; i < 3; i++) {
			activity.tableChipsB[i].setVisibility(View.INVISIBLE);
			activity.tableChipsA[i].setVisibility(View.INVISIBLE);
			activity.cardViews[this.slot][i].setVisibility(View.VISIBLE);
			// Only slot 0 gets face images here, taken from seat 0's stored card indices and only
			// while that seat is occupied. Any other slot's views become visible with whatever
			// image they already hold.
			if (this.slot == 0 && activity.isSeatOccupied(0)) {
				activity.cardViews[0][i]
						.setImageBitmap(activity.cardImages.cards[activity.session.seats
								.get(0).getScreenSize()[i]]);
			}
		}
		activity.dealRoot.setVisibility(View.INVISIBLE);

		// The response is passed on unchanged, so the handler of message 17 reads the same data
		// this listener was given.
		activity.sendDelayedMessage(17, response, 0, 0, 10);
	}
}
