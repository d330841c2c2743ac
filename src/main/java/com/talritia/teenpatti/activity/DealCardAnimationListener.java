/*
 * One listener is attached to each dealt card's animation and carries that card's seat index and
 * column. Its start shows the waiting image and turns off exitOnBack. Its end reveals the card's
 * table view and asks the activity for the next active seat's free slot. Dealing ends on the first
 * card whose next seat has no slot left.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.R;

/**
 * Runs once per dealt card. It reveals the card at [index][column], then either plays a sound for
 * the next card or ends dealing.
 */
final class DealCardAnimationListener implements Animation.AnimationListener
{
	private final int column;
	final Game3ViewHandler owner;
	private final int index;
	private final Game3Activity activity;
	DealCardAnimationListener(Game3ViewHandler handler,
			Game3Activity activity, int index, int column) {
		this.owner = handler;
		this.activity = activity;
		this.index = index;
		this.column = column;
	}

	public final void onAnimationStart(Animation animation)
	{
		// While cards are in flight, the waiting image shows and exitOnBack stays false. Both are
		// reset only when the last card lands.
		activity.waitingImage.setVisibility(View.VISIBLE);
		
		activity.exitOnBack = false;
	}

	public final void onAnimationRepeat(Animation animation)
	{
	}

	public final void onAnimationEnd(Animation animation)
	{
		// The table card stays hidden while its flying copy moves and appears only when the flight
		// ends.
		activity.tableCardViews[index][column].setVisibility(View.VISIBLE);
		
		// Dealing is over only when the next active seat after index has no free slot, which
		// getFreeCardSlot reports as -1.
		int nextSeat = AppUtils.findNextActiveSeat(index);
		// no free card slot left for the next seat: dealing is finished
		if (activity.getFreeCardSlot(nextSeat) == -1)
		{
			activity.tableLogo.setVisibility(View.INVISIBLE);
			activity.waitingImage.setVisibility(View.INVISIBLE);
			// The round becomes active before message 2 is sent.
			activity.roundActive = true;
	
			// Passes message type 2 with these arguments through the activity's own
			// sendGameMessage.
			activity.sendGameMessage(2, null, 0, 0, 10);
			activity.exitOnBack = true;
		} else
		{
			// The click sound plays only while SoundManager is enabled.
			SoundManager.getInstance().play(R.raw.btn_click);
		}
	}
}
