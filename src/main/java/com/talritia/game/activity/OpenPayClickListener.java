/*
 * Plays the click sound and sends message 9 to MainActivity's handler, which opens PayActivity; if
 * sending throws, the exception is swallowed and the tap has no effect.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;

final class OpenPayClickListener implements View.OnClickListener {

	private final MainActivity activity;
	
	OpenPayClickListener(MainActivityHandler parent, MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		//点击系统音效
		SoundManager.getInstance().playSound(R.raw.click);

		try{
			//打开快速支付
			activity.handler.sendEmptyMessage(9);
		}
		catch (Exception e) {
		}

	}
}
