/*
 * Forwards coins reported by the offer wall to FreeCoinsActivity's handler as message code 3, the
 * count cast to int in arg1; the float argument is ignored.
 */
package com.talritia.game.activity;

import android.os.Message;

import com.sprovider.interfaces.OfferWallCallBack;

final class FreeCoinsCallback implements OfferWallCallBack {

	final FreeCoinsActivity activity;

	FreeCoinsCallback(FreeCoinsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void getCoins(long coins, float arg1) {
		Message msg = new Message();
		msg.what = 3;
		msg.arg1 = (int) coins;
		activity.handler.sendMessage(msg);
	}

}
