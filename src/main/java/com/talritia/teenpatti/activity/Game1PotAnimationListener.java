/*
 * Drives the end of a pot animation: the move sound plays at start, and at the end the pot is
 * redrawn and message 5 carries the event and its potamount. A "+ante" label then floats up and
 * fades, with Game1AnteAnimationListener attached to that set. Message 7 follows only for events
 * without a requestpid key.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;
import com.smartfoxserver.v2.entities.data.ISFSObject;

final class Game1PotAnimationListener implements AnimationListener
{
	final GameMessageHandler animator;
	private final Game1Activity activity;
	private final ISFSObject params;

	Game1PotAnimationListener(GameMessageHandler messageHandler, Game1Activity game1Activity, ISFSObject sfsObject)
	{
		this.animator = messageHandler;
		this.activity = game1Activity;
		this.params = sfsObject;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		SoundManager.getInstance().play(R.raw.move);
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		activity.startingImage.setVisibility(View.INVISIBLE);
		
		activity.chipView.invalidate();
		
		activity.sendDelayedMessage(5, params, params.getInt("potamount"), 0, 0);
		

		activity.anteLabel.setText("+" + params.getInt("ante"));	
		
		activity.anteLabel.setVisibility(View.VISIBLE);
		

		AnimationSet animSet = new AnimationSet(true);
		// TranslateAnimation values are pixel offsets from the label's laid-out position; x stays
		// at titleLocation[0]+20 while y rises 50 px, so titleLocation (100, 400) moves the label
		// from (120, 370) to (120, 320).
		TranslateAnimation phase1 = new TranslateAnimation(
				activity.titleLocation[0] + 20, 
				activity.titleLocation[0] + 20, 
				activity.titleLocation[1] - 30, 
				activity.titleLocation[1] - 80);
		 
		phase1.setDuration(1000);
		
		// Runs alongside the move for the same second, fading from full to 30% opacity.
		AlphaAnimation phase2 = new AlphaAnimation(1, 0.3f);
		phase2.setDuration(1000);
		
		animSet.addAnimation(phase1);
		animSet.addAnimation(phase2);
		
		activity.anteLabel.setAnimation(animSet);
		
		animSet.setAnimationListener(new Game1AnteAnimationListener(this, activity));
		
		if (!params.containsKey("requestpid"))
			activity.sendDelayedMessage(7, params, 0,  0,  10);
	}
}
