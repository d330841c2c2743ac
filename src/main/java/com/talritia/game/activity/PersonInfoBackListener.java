/*
 * Back button of PersonInfoActivity: plays the click sound, starts MainActivity and slides the new
 * screen in from the left while the old one leaves to the right.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class PersonInfoBackListener implements View.OnClickListener {

	final PersonInfoActivity activity;

	PersonInfoBackListener(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SoundManager.getInstance().playSound(R.raw.click);
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

}
