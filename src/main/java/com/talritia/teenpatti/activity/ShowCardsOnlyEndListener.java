/*
 * Shows a single seat's hand when a show animation ends. It hides the pot chips, bet chips and
 * table background while the animation runs. Afterwards it hides the table chips and deal layer,
 * makes the slot's three card views visible, and forwards the server response as delayed message
 * 17.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class ShowCardsOnlyEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final Game1Activity activity;
	private final int slot;
	private final SFSObject response;

	ShowCardsOnlyEndListener(GameMessageHandler handler, Game1Activity activity, int slot, SFSObject response) {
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
			// Face bitmaps are filled in only for slot 0 with an occupied seat, indexed by that
			// seat's getScreenSize() values. For example, slot 2 is made visible but its images
			// are left untouched.
			if (this.slot == 0 && activity.isSeatOccupied(0)) {
				activity.cardViews[0][i]
						.setImageBitmap(activity.cardImages.cards[activity.session.seats
								.get(0).getScreenSize()[i]]);
			}
		}
		activity.dealRoot.setVisibility(View.INVISIBLE);

		// Sending 17 after the views are updated means the next step sees the cards already
		// revealed.
		activity.sendDelayedMessage(17, this.response, 0, 0, 10);
	}
}
