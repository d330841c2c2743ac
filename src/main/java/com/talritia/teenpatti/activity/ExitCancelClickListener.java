/*
 * Click listener bound to a Game3Activity: every click plays R.raw.button_click through the shared
 * SoundManager and then calls DialogUtils.dismissAll, with no condition and no change to activity
 * state.
 */
package com.talritia.teenpatti.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;

/**
 * Plays the click sound and closes every open dialog. It does not leave the game.
 */
final class ExitCancelClickListener implements View.OnClickListener {
	final Game3Activity activity;

	ExitCancelClickListener(Game3Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		SoundManager.getInstance().playSound(R.raw.button_click);
		DialogUtils.dismissAll();
	}
}
