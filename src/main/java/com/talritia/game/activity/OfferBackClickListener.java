/*
 * Returns from the offer screen by starting MainActivity with a slide-in-from-left,
 * slide-out-right transition; the offer activity itself is not finished here.
 */
package com.talritia.game.activity;

import android.content.Intent;
import android.view.View;

final class OfferBackClickListener implements View.OnClickListener {
	
	final OfferActivity activity;

	OfferBackClickListener(OfferActivity activity) {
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
