/*
 * Handles a click that closes the payment popup. It dismisses the dialog, then reports a failure
 * once to any pending payment callback.
 */
package com.talritia.ggg.payment;

import android.view.View;

import com.talritia.ggg.common.DialogUtils;

final class ClearPopupClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {
		DialogUtils.dismiss();

		if(PaymentManager.getInstance().pendingCallback!=null){
			PaymentManager.getInstance().pendingCallback.onFailure("");
			// Clearing after the call means a second click finds null and cannot deliver another
			// failure to the same callback.
			PaymentManager.getInstance().pendingCallback = null;
		}
	}
}
