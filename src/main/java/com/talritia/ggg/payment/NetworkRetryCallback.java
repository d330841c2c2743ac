/*
 * Keeps the activity the dialog was shown for. A tap first dismisses the dialog through
 * DialogUtils and then runs AppUtils.checkNetwork for that activity.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.view.View;

import com.talritia.ggg.common.DialogUtils;

/** The network dialog's Retry: closes the dialog and checks the network again. */
final class NetworkRetryCallback implements View.OnClickListener {
	private final Activity activity;

	NetworkRetryCallback(Activity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void onClick(View view) {
		DialogUtils.dismiss();
		AppUtils.checkNetwork(activity);
	}
}
