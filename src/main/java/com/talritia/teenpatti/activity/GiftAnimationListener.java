/*
 * When a gift animation on a seat finishes, the seat's card image is hidden and its seat icon is
 * shown with the picture of the gift sent. The index picks the seat in the activity's parallel
 * arrays, and the gid field of the server data picks the drawable.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.smartfoxserver.v2.entities.data.SFSObject;

final class GiftAnimationListener implements Animation.AnimationListener
{
	private final int index;
	final Game3ViewHandler owner;
	private final SFSObject data;
	private final Game3Activity activity;
	GiftAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int index, SFSObject data) {
		this.owner = handler;
		this.activity = activity;
		this.index = index;
		this.data = data;
	}

	public final void onAnimationStart(Animation animation)
	{
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationEnd(Animation animation)
	{
		// The same index selects the seat in both cardImagesB and playerSeatIcons.
		activity.cardImagesB[index].setVisibility(View.INVISIBLE);
		
		activity.playerSeatIcons[index].setVisibility(View.VISIBLE);
		int giftNumber = data.getInt("gid");
		// gift images are drawables named gift_<gid>
		int drawableId = activity.getResources().getIdentifier(new StringBuilder().append("gift_").append(giftNumber).toString(),
				"drawable", activity.getPackageName());
		// getIdentifier yields 0 when no drawable named for this gid exists.
		activity.playerSeatIcons[index].setImageResource(drawableId);
	}
}
