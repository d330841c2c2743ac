/*
 * Closes a ProfileDialog on tap, ignoring taps that come within 1000 ms of the last accepted one.
 */
package com.talritia.teenpatti.dialog;

import android.view.View;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class ProfileCloseListener implements View.OnClickListener {
	final ProfileDialog dialog;

	ProfileCloseListener(ProfileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		long l = System.currentTimeMillis();
		// With lastClickTime 0, the first tap always passes, and a tap 500 ms after an accepted
		// one is ignored.
		if (l - dialog.lastClickTime >= 1000L) {
			dialog.lastClickTime = l;
			SoundManager.getInstance().play(R.raw.button_click);
			dialog.dismiss();
		}
	}
}
