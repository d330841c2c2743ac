/*
 * Moves the pay pager forward one page when the increment button is tapped, paired with
 * PayDecrementClickListener for the opposite direction.
 */
package com.talritia.game.activity;

import android.view.View;

final class PayIncrementClickListener implements View.OnClickListener {
	
	final PayActivity activity;

	PayIncrementClickListener(PayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		int index = activity.viewPager.getCurrentItem();
		// Steps forward one page and stops at index pagerAdapter.getCount() - 1.
		if (index < activity.pagerAdapter.getCount() - 1) {
			index++;
			activity.viewPager.setCurrentItem(index);
		}
	}
}
