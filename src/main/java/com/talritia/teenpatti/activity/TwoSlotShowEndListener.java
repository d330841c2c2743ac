/*
 * Reveals two seats' hands when a show animation between them ends. While it runs, the pot and bet
 * chips are set GONE, so they also release their layout space, and the table background is hidden.
 * When it ends, the table chips are hidden, both slots' three card views are shown, and the server
 * response is sent on as delayed message 17 before the deal layer is hidden.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class TwoSlotShowEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final Game1Activity activity;
	private final int slot;
	private final int secondSlot;
	private final SFSObject response;

	TwoSlotShowEndListener(GameMessageHandler handler, Game1Activity activity, int slot, int secondSlot, SFSObject response) {
		this.outer = handler;
		this.activity = activity;
		this.slot = slot;
		this.secondSlot = secondSlot;
		this.response = response;
	}

	public final void onAnimationStart(Animation animation) {
		for (int i = 0; i < 3; i++) {
			activity.potChipViews[i].setVisibility(View.GONE);
			activity.betChipViews[i].setVisibility(View.GONE);
		}
		activity.tableBackground.setVisibility(View.INVISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		for (int i = 0; i < 3; i++) {
			activity.tableChipsA[i].setVisibility(View.INVISIBLE);
			activity.tableChipsB[i].setVisibility(View.INVISIBLE);
			activity.cardViews[this.slot][i].setVisibility(View.VISIBLE);
			activity.cardViews[this.secondSlot][i].setVisibility(View.VISIBLE);
			// Seat 0 gets its face images when it is either of the two slots and is occupied.
			// Slots 2 and 0 still fill seat 0's three cards, while slots 1 and 2 leave all images
			// as they were.
			if ((this.slot == 0 || this.secondSlot == 0) && activity.isSeatOccupied(0)) {
				activity.cardViews[0][i]
						.setImageBitmap(activity.cardImages.cards[activity.session.seats
								.get(0).getScreenSize()[i]]);
			}
		}
		// The message is queued with a short delay, so hiding dealRoot on the next line still
		// happens before message 17 is handled.
		activity.sendDelayedMessage(17, this.response, 0, 0, 10);
		activity.dealRoot.setVisibility(View.INVISIBLE);
	}
}
