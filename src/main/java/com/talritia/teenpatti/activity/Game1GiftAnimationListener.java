/*
 * Finishes a gift animation for one seat. When it ends, the seat's card face is hidden and its
 * avatar frame shows the gift picture chosen by the event's gid.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class Game1GiftAnimationListener implements AnimationListener {
	final GameMessageHandler animator;
	private final Game1Activity activity;
	private final int seat;
	private final SFSObject params;

	Game1GiftAnimationListener(GameMessageHandler messageHandler,
			Game1Activity game1Activity, int seat, SFSObject sfsObject) 
	{
		animator = messageHandler;
		activity = game1Activity;
		this.seat = seat;
		params = sfsObject;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {

		activity.cardFaceViews[seat].setVisibility(View.INVISIBLE);
		activity.avatarFrames[seat].setVisibility(View.VISIBLE);
		
		int giftId = params.getInt("gid");
		// Builds the drawable name from the id, so gid 23 gives gift_23; getIdentifier returns 0
		// when no drawable has that name.
		int id = activity.getResources().getIdentifier("gift_" + giftId, "drawable",
				activity.getPackageName());
		activity.avatarFrames[seat].setImageResource(id);

	}
}
