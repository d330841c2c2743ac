/*
 * Handles the animation that moves the ante into the pot. It plays a bet sound at the start. At
 * the end it refreshes the pot, reports it to the activity, and floats the ante label upward while
 * fading it; AnteLabelAnimationListener runs once that label animation finishes. A response
 * carrying requestpid stops before the final message with code 7.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;

final class PotUpdateAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	private final ISFSObject response;
	
	PotUpdateAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, ISFSObject response)
	{
		this.owner = handler;
		this.activity = activity;
		this.response = response;
	}

	public final void onAnimationStart(Animation animation)
	{
		SoundManager.getInstance().play(R.raw.bet);
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationEnd(Animation animation)
	{
		activity.waitingImage.setVisibility(View.INVISIBLE);
		
		// Schedules a redraw so the pot chips reflect the new amount.
		activity.potChipView.invalidate();
		
		int potAmount = response.getInt("potamount");
		
		activity.sendGameMessage(5, response, potAmount, 0, 0);
		activity.roundLabel.setText("+" + response.getInt("ante"));
		
		activity.roundLabel.setVisibility(View.VISIBLE);
		// the ante label floats upwards from the pot while fading out
		AnimationSet localAnimationSet = new AnimationSet(true);
		// With textLocation (100, 200), the label moves from (120, 170) to (120, 120) over one
		// second while its alpha drops from 1.0 to 0.3.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				20 + activity.textLocation[0], 20 + activity.textLocation[0], -30 + activity.textLocation[1], -80 + activity.textLocation[1]);
		localTranslateAnimation.setDuration(1000L);
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.3F);
		localAlphaAnimation.setDuration(1000L);
		localAnimationSet.addAnimation(localTranslateAnimation);
		localAnimationSet.addAnimation(localAlphaAnimation);
		activity.roundLabel.setAnimation(localAnimationSet);
		localAnimationSet.setAnimationListener(new AnteLabelAnimationListener(this, activity));
		if (response.containsKey("requestpid"))
			return;
		
		activity.sendGameMessage(7, response, 0, 0, 10);
	}
}
