/*
 * Start button on the splash screen, debounced to one accepted click per second before it calls
 * SplashActivity.startGame.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.Logger;

final class SplashStartClickListener implements View.OnClickListener {

	final SplashActivity activity;


	SplashStartClickListener(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void onClick(View view) {

		long time = System.currentTimeMillis();
		// lastClickTime is shared with the Teen Patti button and is updated even on rejected
		// clicks. Taps at 0, 600 and 1200 ms therefore accept only the first.
		if ((time - activity.lastClickTime) < 1000L) {
			Logger.error("按钮点击事件屏蔽", "间隔时间太短");
			activity.lastClickTime = time;
			return;
		}
		activity.lastClickTime = time;
		SoundManager.getInstance()
				.play(R.raw.click);
		SplashActivity.startGame(activity);
	}
}
