/*
 * Handles the end of a side-show animation between two seats. Both seats' card views are reset as
 * it begins. When it ends, the table chips are hidden and the bet chips, pot chips and table
 * background come back. Only when the first slot is 0 does it also send a SIDESHOWREQUEST carrying
 * the current ante to the SmartFox server and record the purchase with the Umeng game agent.
 */
package com.talritia.teenpatti.activity;

import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.umeng.analytics.game.UMGameAgent;

import sfs2x.client.requests.ExtensionRequest;

final class SideShowEndListener implements Animation.AnimationListener {
	final GameMessageHandler outer;
	private final Game1Activity activity;
	private final int slot;
	private final int secondSlot;

	SideShowEndListener(GameMessageHandler handler, Game1Activity activity, int slot, int secondSlot) {
		this.outer = handler;
		this.activity = activity;
		this.slot = slot;
		this.secondSlot = secondSlot;
	}

	public final void onAnimationStart(Animation animation) {
		this.activity.resetCardViews(this.slot);
		this.activity.resetCardViews(this.secondSlot);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		for (int i = 0; i < 3; i++) {
			activity.tableChipsA[i].setVisibility(View.INVISIBLE);
			activity.tableChipsB[i].setVisibility(View.INVISIBLE);
			activity.betChipViews[i].setVisibility(View.VISIBLE);
			activity.potChipViews[i].setVisibility(View.VISIBLE);
		}
		activity.tableBackground.setVisibility(View.VISIBLE);
		// Other slots only restore the display. The request and the analytics record depend on
		// slot 0 alone, so this listener sends at most one request per animation end.
		if (this.slot == 0) {
			// The ante is read when the animation ends, not when the listener was built, so any
			// change to the game state in between is what gets sent.
			int bet = activity.gameState.getAnte();

			ISFSObject params = new SFSObject();
			params.putInt("ante", bet);
			GGGApplication.sfsClient.send(new ExtensionRequest("SIDESHOWREQUEST", params, (byte) 0));
			TableConfig table = AppData.getInstance().getCurrentTable();
			// The item name is the table description plus _SIDESHOW, for example Room1_SIDESHOW,
			// logged as quantity 1 with the ante as the price.
			UMGameAgent.buy(new StringBuilder(String.valueOf(table.getDescription())).append("_SIDESHOW").toString(), 1, bet);
		}
	}
}
