/*
 * Login button on the splash screen: it plays a click, then starts Facebook login through
 * SplashActivity.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.AppUtils;

final class SplashLoginClickListener implements View.OnClickListener {

	final SplashActivity activity;


	SplashLoginClickListener(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void onClick(View view) {

		SoundManager.getInstance()
				.play(R.raw.click);
		// Login starts only when checkNetwork reports a connection; otherwise the click just plays
		// the sound.
		if (AppUtils.checkNetwork(activity))

			SplashActivity.loginWithFacebook(activity);
	}
}
