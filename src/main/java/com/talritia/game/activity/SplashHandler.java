/*
 * Splash-screen handler. Message 0 prepares the card image cache and opens MainActivity with an
 * analytics event, message 1 shows its text as a toast, and other codes are ignored.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.teenpatti.graphics.CardImageCache;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public final class SplashHandler extends Handler {

	WeakReference<SplashActivity> activityRef;


	SplashHandler(SplashActivity splashActivity) {

		// Held weakly, so queued messages do not keep a finished activity alive.
		activityRef = new WeakReference(splashActivity);
	}


	@Override
	public final void handleMessage(Message message) {

		SplashActivity splashactivity = activityRef.get();
		// A message still queued once the screen has been collected has nothing to act on.
		if (splashactivity == null) {
			return;
		}
		switch (message.what) {
			case 0 :
				// Called only for its effect of creating the singleton before the next screen
				// opens.
				CardImageCache.getInstance();

				// Contruct and Intent to start your page!;
				Intent intent = new Intent(splashactivity, MainActivity.class);
				intent.putExtra("fromSplash", true);
				splashactivity.startActivity(intent);
				MobclickAgent.onEvent(AppContext.context, "login_step_4");

				break;

			case 1 :
				// obj must be a String or null; CompetitionStartTask sends the ground's name here.
				ToastUtil.showMessage(splashactivity, (String) message.obj);
				break;
		}
	}

}
