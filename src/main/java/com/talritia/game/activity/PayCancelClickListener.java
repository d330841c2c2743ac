/*
 * Plays the click sound and dismisses the confirm dialog opened by PayAmountClickListener, so no
 * order is requested for that amount.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;

final class PayCancelClickListener implements View.OnClickListener {
	
	private final PayAmountClickListener parent;

	PayCancelClickListener(PayAmountClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void onClick(View v) {
		
		//点击系统音效
		SoundManager.getInstance().playSound(R.raw.click);

		DialogUtils.dismissDialog();
	}

}
