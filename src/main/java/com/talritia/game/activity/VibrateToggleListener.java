/*
 * Copies a toggle's new checked state onto the stored ToggleButton and saves it as the vibrate
 * preference.
 */
package com.talritia.game.activity;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.talritia.ggg.GGGApplication;

final class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	private final ToggleButton toggleButton;


	VibrateToggleListener(SettingActivity settingActivity,
			ToggleButton toggleButton) {

		activity = settingActivity;
		this.toggleButton = toggleButton;
	}


	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {

		// When toggleButton is the button that changed, setChecked with the same value does not
		// call the listener again; commit() then writes synchronously.
		toggleButton.setChecked(isChecked);
		GGGApplication.editor
				.putBoolean("vibrate", isChecked).commit();
	}
}
