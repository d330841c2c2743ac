/*
 * Back button of RankActivity: plays the click sound, starts MainActivity and uses the back_enter
 * and back_exit animations, the same ones as the back key.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class RankBackListener implements View.OnClickListener {

	final RankActivity activity;

	RankBackListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SoundManager.getInstance().playSound(R.raw.click);
		Intent intent = new Intent(activity,
				MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.back_enter,
				R.anim.back_exit);
	}

}
