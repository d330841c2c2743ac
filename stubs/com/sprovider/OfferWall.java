// Stand-in for the offer-wall SDK (an ad service, not rebuilt): a plain dialog listing a few
// offers; choosing one counts it as completed and reports its coins to the OfferWallCallBack.
package com.sprovider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sprovider.interfaces.OfferWallCallBack;

public class OfferWall {
	static final long[] COINS = { 100, 300, 500 };

	public static AlertDialog show(Context context, final OfferWallCallBack callback) {
		String[] items = new String[COINS.length];
		for (int i = 0; i < COINS.length; i++)
			items[i] = "Offer " + (i + 1) + ": earn " + COINS[i] + " coins";
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Offer wall")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						callback.getCoins(COINS[which], 0f);
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
