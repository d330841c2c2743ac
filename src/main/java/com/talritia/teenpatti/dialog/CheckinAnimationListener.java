/*
 * Listens for the end of the check-in stamp animation, hides the stamp and plays the end sound,
 * then schedules a DismissRunnable that closes the CheckinDialog one second later.
 */
package com.talritia.teenpatti.dialog;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class CheckinAnimationListener implements Animation.AnimationListener {
	final CheckinDialog dialog;

	CheckinAnimationListener(CheckinDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {		
		dialog.stamp.setVisibility(View.GONE);
		SoundManager.getInstance().play(R.raw.checkin_end_sound);
		(new Handler()).postDelayed(new DismissRunnable(this), 1000L);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
