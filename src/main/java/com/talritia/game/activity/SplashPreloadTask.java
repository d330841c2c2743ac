package com.talritia.game.activity;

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
		int soundIds[] = { 2131034115, 2131034120, 2131034134, 2131034139,
				2131034113, 2131034116, 2131034121, 2131034135, 2131034114,
				2131034117, 2131034131, 2131034136, 2131034118, 2131034132,
				2131034137, 2131034122, 2131034140, 2131034119, 2131034133,
				2131034138, 2131034123, 2131034124, 2131034125, 2131034126,
				2131034127, 2131034128, 2131034129, 2131034130 };
		int j = soundIds.length;
		while (i < j) {
			soundManager.load(soundIds[i]);
			i++;
		}
		SoundManager.getInstance()
				.prepareMusic();
		SoundManager.getInstance()
				.finishLoading();
	}
}
