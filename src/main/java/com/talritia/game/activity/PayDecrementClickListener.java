/*
 * Moves the pay pager back one page and stops at the first page, index 0.
 */
package com.talritia.game.activity;

import android.view.View;

final class PayDecrementClickListener implements View.OnClickListener {
	
	final PayActivity activity;

	PayDecrementClickListener(PayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int index = activity.viewPager.getCurrentItem();
		if (index > 0) {
			index--;
			activity.viewPager.setCurrentItem(index);
		}
	}
}
