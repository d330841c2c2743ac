/*
 * Session status callback for logging out from settings. On any status change, it closes the
 * splash session and cancels the splash timer. It then logs out of and disconnects from the game
 * server, and finishes the settings and main activities.
 */
package com.talritia.game.activity;

import com.facebook.Session;
import com.facebook.SessionState;
import com.talritia.ggg.GGGApplication;

import java.util.Timer;

import sfs2x.client.requests.LogoutRequest;

final class LogoutSessionCallback implements
		com.facebook.Session.StatusCallback {

	final SettingActivity activity;


	LogoutSessionCallback(SettingActivity settingActivity) {

		activity = settingActivity;
	}


	@Override
	public final void call(Session session, SessionState sessionstate,
			Exception exception) {

		if (SplashActivity.instance != null) {
			SplashActivity.closeSession();
			Timer timer = SplashActivity.instance.timer;
			if (timer != null)
				timer.cancel();
		}
		// The logout request is sent only while connected and before reset(). The connection is
		// checked again after reset, so disconnect() runs only if it is still connected.
		if (GGGApplication.sfsManager.isConnected()) {
			LogoutRequest request = new LogoutRequest();
			GGGApplication.sfsManager.send(request);
		}
		GGGApplication.sfsManager.reset();
		if (GGGApplication.sfsManager.isConnected())
			GGGApplication.sfsManager.disconnect();

		activity.finish();
		if (MainActivity.instance != null) {

			MainActivity.instance.finish();
		}
	}
}
