/*
 * On click, plays the click sound, starts MainActivity and slides it in from the right; the help
 * activity is not finished here.
 */
package com.talritia.teenpatti.activity;

import android.content.Intent;
import android.view.View;

import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class HelpBackListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpBackListener(HelpActivity helpActivity) {
		this.activity = helpActivity;
	}

	@Override
	public final void onClick(View view) {
		SoundManager.getInstance().play(R.raw.bits);
		Intent goToHall = new Intent(activity, MainActivity.class);
		activity.startActivity(goToHall);
		// Must follow startActivity directly for the custom transition to apply.
		activity.overridePendingTransition (R.anim.push_right_in, R.anim.push_right_out);
	}
}
