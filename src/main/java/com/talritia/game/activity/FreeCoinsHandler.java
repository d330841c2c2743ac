/*
 * Handler for the free-coins screen that turns completed tasks into coin claims. Messages 1, 2 and
 * 4 read the share, invite and rating rewards from AppData.recentNames, and message 3 takes the
 * offer-wall amount from arg1. Each then sends a TASKDONE extension request with a task id, the
 * coin count and a signature of that count, and logs a freecoin_step_2 analytics event. Message 5
 * only shows a toast.
 */
package com.talritia.game.activity;

import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.AnalyticsHelper;
import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.ui.ToastUtil;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import sfs2x.client.requests.ExtensionRequest;

public final class FreeCoinsHandler extends Handler {

	WeakReference<FreeCoinsActivity> activityRef;


	FreeCoinsHandler(FreeCoinsActivity freecoinsactivity) {

		// Held weakly, so messages still in the queue do not keep a finished activity in memory.
		activityRef = new WeakReference(freecoinsactivity);
	}


	@Override
	public final void handleMessage(Message message) {

		FreeCoinsActivity freecoinsactivity = activityRef.get();
		// A message still queued once the screen has been collected has nothing to act on.
		if (freecoinsactivity == null) {
			return;
		}
		// A fresh object is built for each message, so fields from one claim never carry into the
		// next.
		ISFSObject isfsobject = new SFSObject();
		ExtensionRequest request;
		// The task ids are share 2, invite 3, offer wall 1 and rating 4; any other what value is
		// ignored.
		switch (message.what) {
			case 1 :
				ToastUtil.showMessage(freecoinsactivity, ("" + message.obj));
				// recentNames[1] must hold a decimal integer. For example, "100" gives addcoin 100
				// and a signature of "100", while a non-numeric value makes parseInt throw out of
				// handleMessage before anything is sent.
				int shareCoins = Integer
						.parseInt(AppData.getInstance().recentNames[1]);
				isfsobject.putInt("tid", 2);
				isfsobject.putInt("addcoin", shareCoins);
				// Only the coin count, as text, is signed, not the task id.
				String sign = AppUtils.signWithPackageHash(("" + shareCoins));
				isfsobject.putUtfString("sign", sign);
				request = new ExtensionRequest("TASKDONE", isfsobject,
						(byte) 0);
				GGGApplication.sfsClient.sendWhenReady(request, true);
				HashMap shareParams = new HashMap();
				shareParams.put("freecoins", "Share");
				AnalyticsHelper.trackEvent("freecoin_step_2", shareParams);

				break;

			case 2 :
				int inviteCoins = Integer
						.parseInt(AppData.getInstance().recentNames[2]);
				isfsobject.putInt("tid", 3);
				isfsobject.putInt("addcoin", inviteCoins);
				isfsobject.putUtfString("sign", AppUtils.signWithPackageHash(("" + inviteCoins)));
				request = new ExtensionRequest("TASKDONE", isfsobject,
						(byte) 0);
				GGGApplication.sfsClient.sendWhenReady(request, true);
				HashMap inviteParams = new HashMap();
				inviteParams.put("freecoins", "Invite");
				AnalyticsHelper.trackEvent("freecoin_step_2", inviteParams);

				break;

			case 3 :
				// The offer wall passes its amount in arg1, so no AppData lookup is needed; this
				// case also plays the gold sound.
				int score = message.arg1;
				String toastMsg = ("You've just earned " + score + " coins!");
				Logger.error(freecoinsactivity.tag, toastMsg);
				ToastUtil.showMessage(freecoinsactivity, toastMsg);
				SoundManager.getInstance()
						.play(R.raw.gold);
				isfsobject.putInt("tid", 1);
				isfsobject.putInt("addcoin", score);
				isfsobject.putUtfString("sign", AppUtils.signWithPackageHash(("" + score)));
				request = new ExtensionRequest("TASKDONE", isfsobject,
						(byte) 0);
				GGGApplication.sfsClient.sendWhenReady(request, true);
				HashMap offerWallParams = new HashMap();
				offerWallParams.put("freecoins", "OfferWall");
				AnalyticsHelper.trackEvent("freecoin_step_2", offerWallParams);

				break;

			case 4 :
				int rateCoins = Integer
						.parseInt(AppData.getInstance().recentNames[3]);
				isfsobject.putInt("tid", 4);
				isfsobject.putInt("addcoin", rateCoins);
				String rateSign = AppUtils.signWithPackageHash(("" + rateCoins));
				isfsobject.putUtfString("sign", rateSign);
				request = new ExtensionRequest("TASKDONE", isfsobject,
						(byte) 0);
				GGGApplication.sfsClient.sendWhenReady(request, true);
				HashMap rateParams = new HashMap();
				rateParams.put("freecoins", "Rating US");
				AnalyticsHelper.trackEvent("freecoin_step_2", rateParams);

				break;

			// Shows obj as text without any server request.
			case 5 :
				ToastUtil.showMessage(freecoinsactivity, ("" + message.obj));
				break;
		}
	}

}
