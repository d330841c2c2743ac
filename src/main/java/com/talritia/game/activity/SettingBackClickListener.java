/*
 * Back button on the settings screen. It plays a click and opens MainActivity with custom back
 * animations, without finishing the settings activity here.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class SettingBackClickListener implements View.OnClickListener {

	final SettingActivity activity;


	SettingBackClickListener(SettingActivity settingActivity) {

		activity = settingActivity;
	}


	@Override
	public final void onClick(View view) {

		SoundManager.getInstance()
				.play(R.raw.click);
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		// This must follow startActivity directly so the animations apply to this transition.
		activity.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

	}
}
