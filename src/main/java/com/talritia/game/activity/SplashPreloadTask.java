/*
 * Runnable that loads every listed sound effect into the shared SoundManager, then prepares music
 * and marks loading finished.
 */
package com.talritia.game.activity;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class SplashPreloadTask implements Runnable {

	final SplashActivity activity;


	SplashPreloadTask(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	@Override
	public final void run() {

		SoundManager soundManager = SoundManager.getInstance();
		int i = 0;
		// Lists 28 raw resources, including the click, gold and error sounds the listeners play; a
		// sound left out of this list is not preloaded.
		int soundIds[] = { R.raw.bits, R.raw.btn_help, R.raw.launch, R.raw.gold,
				R.raw.click, R.raw.btn_chat, R.raw.btn_offer, R.raw.move, R.raw.bet,
				R.raw.btn_click, R.raw.click2, R.raw.offer_banner, R.raw.btn_exit, R.raw.clickme,
				R.raw.ok, R.raw.btn_rank, R.raw.error, R.raw.btn_free_coins, R.raw.jokersigng,
				R.raw.openme, R.raw.btn_setting, R.raw.btn_shop, R.raw.emotion, R.raw.bust,
				R.raw.button_click, R.raw.images, R.raw.checkin_end_sound, R.raw.local };
		int j = soundIds.length;
		while (i < j) {
			soundManager.load(soundIds[i]);
			i++;
		}
		SoundManager.getInstance()
				.prepareMusic();
		// finishLoading is called last, after every load and the prepareMusic call have been
		// issued.
		SoundManager.getInstance()
				.finishLoading();
	}
}
