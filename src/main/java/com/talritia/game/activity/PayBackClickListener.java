/*
 * Returns from the pay screen by starting MainActivity with a slide-in-from-left, slide-out-right
 * transition; the pay activity itself is not finished here.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

final class PayBackClickListener implements View.OnClickListener {
	
	final PayActivity activity;

	PayBackClickListener(PayActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
