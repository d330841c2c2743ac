/*
 * Teen Patti button on the splash screen. After the same one-second debounce as the start button,
 * it plays a click, makes sure the card image cache exists and opens Game3Activity with fromSplash
 * set.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.Logger;
import com.talritia.teenpatti.activity.Game3Activity;
import com.talritia.teenpatti.graphics.CardImageCache;

final class SplashTeenPattiClickListener implements View.OnClickListener {

	final SplashActivity activity;


	SplashTeenPattiClickListener(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void onClick(View view) {

		long time = System.currentTimeMillis();
		// Because activity.lastClickTime is shared with the start button, a tap on either button
		// locks out both for a second.
		if ((time - activity.lastClickTime) < 1000L) {
			Logger.error("按钮点击事件屏蔽", "间隔时间太短");
			activity.lastClickTime = time;
			return;
		}
		activity.lastClickTime = time;
		SoundManager.getInstance()
				.play(R.raw.click);
		// Called for its effect of creating the cache before Game3Activity starts; the result is
		// not kept.
		CardImageCache.getInstance();
		// Contruct and Intent to start your page!;
		Intent intent = new Intent(activity, Game3Activity.class);
		intent.putExtra("fromSplash", true);
		activity.startActivity(intent);
	}
}
