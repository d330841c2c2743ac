/*
 * When the winning animation ends, the three cards of the given player's seat appear in
 * betChipViewsC. Two frame-animated chip drawables then start, and the name of the winning hand's
 * rank fades in. The seat shown comes from the player index given at construction. The rank is
 * computed from the Table cards of the seat derived from winnerpid, so the two lookups use
 * different sources.
 */
package com.talritia.teenpatti.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.deal.GameConstants;
import com.talritia.teenpatti.hand.HandEvaluator;
import com.talritia.teenpatti.hand.Table;
import com.smartfoxserver.v2.entities.data.ISFSObject;

final class WinnerAnimationListener implements Animation.AnimationListener
{
	final Game3ViewHandler owner;
	private final Game3Activity activity;
	private final ISFSObject data;
	private final int player;

	WinnerAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int player, ISFSObject data)
	{
		this.owner = handler;
		this.activity = activity;
		this.player = player;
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
		for (int i = 0;; i++)
		{
			if (i >= 3)
			{
				activity.resultImageA.setVisibility(View.VISIBLE);
				activity.resultImageA.setImageResource(R.drawable.table_chip_1);
				((AnimationDrawable) activity.resultImageA.getDrawable()).start();
				activity.resultImageB.setVisibility(View.VISIBLE);
				activity.resultImageB.setImageResource(R.drawable.table_chip_2);
				((AnimationDrawable) activity.resultImageB.getDrawable()).start();
				Animation localAnimation = AnimationUtils.loadAnimation(activity, R.anim.win_info);
				// winnerpid is mapped through getDistanceCode(…, 1) to a Table seat. classifyHand gives
				// 1 to 6, which indexes handRankNames.
				// show the name of the winner's hand rank
				int handRank = HandEvaluator.classifyHand(Table.players[AppUtils.getDistanceCode(data.getInt("winnerpid").intValue(), 1)].cards);
				activity.roundText.setText(GameConstants.handRankNames[handRank]);
				activity.roundText.setVisibility(View.VISIBLE);
				activity.roundText.setAnimation(localAnimation);
				// setAnimation alone only attaches the animation; start() begins it now.
				localAnimation.start();
				return;
			}

			activity.sideShowImages1[i].setVisibility(View.INVISIBLE);
			activity.betChipViewsC[i].setVisibility(View.VISIBLE);
			// A null seat leaves the three views visible with whatever images they already held.
			if (activity.gameData.seats.get(player) != null)
				activity.betChipViewsC[i].setImageBitmap(activity.imageCache.cards[activity.gameData.seats.get(player).getScreenSize()[i]]);
		}
	}
}
