/*
 * Click listener for a Game3Activity that plays the click sound and then acts on the activity's
 * exitOnBack and fromSplash flags: it finishes the activity and MainActivity.instance, calls
 * exitGame, or shows the exit_motion toast instead.
 */
package com.talritia.teenpatti.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.game.activity.MainActivity;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;

final class ExitConfirmClickListener implements View.OnClickListener {
	final Game3Activity activity;

	ExitConfirmClickListener(Game3Activity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		SoundManager.getInstance().playSound(R.raw.button_click);
		try {
			// Leaving is allowed only when exitOnBack is set. Otherwise a toast explains that exit
			// is not available in game.
			if (this.activity.exitOnBack) {
				// When the game was opened from the splash screen, this activity and any
				// MainActivity instance are both finished.
				if (activity.fromSplash) {
					activity.finish();
					if (MainActivity.instance != null) {
						MainActivity.instance.finish();
					}
				} else {
					activity.exitGame();
				}
				// Reached only when finish or exitGame returned normally; if either throws, the
				// empty catch skips this and the dialogs stay open.
				DialogUtils.dismissAll();
			} else {
				ToastUtil.show(this.activity, this.activity.getString(R.string.exit_motion));
			}
		} catch (Exception e) {
		}
	}
}
