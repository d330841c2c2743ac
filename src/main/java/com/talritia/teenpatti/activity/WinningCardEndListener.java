/*
 * Shows the winning hand when a round's closing animation ends. Three pot-bottom views receive
 * card faces, two pot images start their frame animations, and the hand-rank name animates into
 * view. The card faces come from the winningcard array in the server response when it is present
 * and non-empty, and otherwise from the stored cards of the seat given as slot.
 */
package com.talritia.teenpatti.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talritia.ggg.R;
import com.talritia.teenpatti.deal.GameConstants;
import com.smartfoxserver.v2.entities.data.ISFSObject;

final class WinningCardEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final ISFSObject response;
	private final Game1Activity activity;
	private final int slot;

	WinningCardEndListener(GameMessageHandler handler, ISFSObject response, Game1Activity activity, int slot) {
		this.outer = handler;
		this.response = response;
		this.activity = activity;
		this.slot = slot;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		Object[] winningCards = null;
		// A missing key and an empty array both fall back to the seat's own cards. A non-empty
		// array is read at indices 0 to 2, so it must hold at least three card indices.
		if (this.response.containsKey("winningcard") && response.getIntArray("winningcard").toArray().length > 0) {
			winningCards = response.getIntArray("winningcard").toArray();
		}
		for (int i = 0; i < 3; i++) {
			activity.tableChipsB[i].setVisibility(View.INVISIBLE);
			activity.potChipBottomViews[i].setVisibility(View.VISIBLE);
			if (winningCards != null) {
				activity.potChipBottomViews[i]
						.setImageBitmap(activity.cardImages.cards[((Integer) winningCards[i]).intValue()]);
			} else {
				// If the seat is empty, the three views are still made visible but keep whatever
				// bitmap they already had.
				if (activity.isSeatOccupied(this.slot)) {
					activity.potChipBottomViews[i]
							.setImageBitmap(activity.cardImages.cards[activity.session.seats
									.get(this.slot).getScreenSize()[i]]);
				}
			}
		}
		activity.potImageA.setVisibility(View.VISIBLE);
		// The cast on the next line holds only while table_chip_1 is a frame-animation drawable.
		// Calling start() after setImageResource runs the animation on the drawable now shown; the
		// same applies to table_chip_2 below.
		activity.potImageA.setImageResource(R.drawable.table_chip_1);
		((AnimationDrawable) activity.potImageA.getDrawable()).start();
		activity.potImageB.setVisibility(View.VISIBLE);
		activity.potImageB.setImageResource(R.drawable.table_chip_2);
		((AnimationDrawable) activity.potImageB.getDrawable()).start();

		Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.win_info);
		// cardpattern is used directly as an index into handRankNames, so the server's value must
		// lie within that array's bounds.
		activity.handRankText.setText(GameConstants.handRankNames[response
				.getInt("cardpattern").intValue()]);
		activity.handRankText.setVisibility(View.VISIBLE);
		// The animation is attached to the view and then started explicitly, so the rank text
		// animates as soon as it becomes visible.
		activity.handRankText.setAnimation(anim);
		anim.start();
	}
}
