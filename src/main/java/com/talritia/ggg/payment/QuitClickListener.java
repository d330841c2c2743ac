/*
 * Handles a click that dismisses the dialog and restarts the app through AppUtils. Any exception
 * from either step is swallowed, so the click never crashes the caller.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.view.View;

import com.talritia.ggg.common.DialogUtils;

final class QuitClickListener implements View.OnClickListener {
	private final Activity activity;

	QuitClickListener(Activity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void onClick(View view) {
		try {
			DialogUtils.dismiss();
			AppUtils.restartApp(activity);
		} catch (Exception ignored) {
		}
	}
}
