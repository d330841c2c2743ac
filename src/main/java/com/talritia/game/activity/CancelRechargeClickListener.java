/*
 * Plays the click sound and dismisses the shared dialog, which closes the invitation recharge
 * prompt without opening the pay screen.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class CancelRechargeClickListener implements View.OnClickListener {
	
	CancelRechargeClickListener(MainActivityHandler parent) {
		super();
	}

	@Override
	public final void onClick(View v) {

		//点击系统音效
		SoundManager.getInstance().playSound(R.raw.click);
		
		com.talritia.ggg.common.DialogUtils.dismissDialog();
	}
}
