/*
 * Persists the sound-effect slider of SettingActivity: drags are only logged while moving, and
 * when the finger lifts the final progress is written to the effect column of the setting table
 * and a click plays. setProgress from code reaches onProgressChanged but not onStopTrackingTouch,
 * so such values are logged, never stored.
 */
package com.talritia.game.activity;

import android.widget.SeekBar;

import com.talritia.ggg.R;
import com.talritia.ggg.db.Database;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.Logger;

final class EffectSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SettingActivity activity;

	EffectSeekListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
        Logger.debug(activity.tag, "progress:=>" + progress
                + ";%=" + progress / 100.0f);

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug(activity.tag, "start: => " + seekBar.getProgress());
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug(activity.tag, "stop: > " + seekBar.getProgress());
        String sql = "update setting set effect=" + seekBar.getProgress();
        Database.getInstance().execute(sql);
        SoundManager.getInstance().playSound(R.raw.click);
    }

}
