/*
 * Volume slider on the settings screen. Moving it sets the sound volume live, and releasing it
 * stores the level in the database.
 */
package com.talritia.game.activity;

import android.widget.SeekBar;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.payment.Logger;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SettingActivity activity;


	VolumeSeekListener(SettingActivity settingActivity) {

		activity = settingActivity;
	}


	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		Logger.debug(activity.tag, ("progress:=>" + progress + ";%=" + (progress / 100f)));
		// Progress is divided by 100, so a 0 to 100 bar gives 0.0 to 1.0; for example, 50 sets
		// both channels to 0.5.
		SoundManager.getInstance().setVolume(progress / 100f, progress / 100f);

	}


	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

		Logger.debug(activity.tag, ("start: => " + seekBar.getProgress()));
	}


	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

		Logger.debug(activity.tag, ("stop: > " + seekBar.getProgress()));

		int i = seekBar.getProgress();
		// The update has no WHERE clause, so every row of setting gets the value. Releasing the
		// slider at 0 also plays the error sound.
		String sql = ("update setting set volume=" + i);

		Database.getInstance().execute(sql);
		if (seekBar.getProgress() == 0)
			SoundManager.getInstance()
					.play(R.raw.error);
	}

}
