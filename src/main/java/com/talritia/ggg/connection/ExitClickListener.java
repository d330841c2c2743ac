/*
 * Handles the exit button of the connection error dialog: it dismisses the dialog, then restarts
 * the app through AppUtils, and silently ignores any exception from either step.
 */
package com.talritia.ggg.connection;

import android.view.View;

import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.payment.AppUtils;

final class ExitClickListener implements View.OnClickListener {
	final ConnectionController controller;
	ExitClickListener(ConnectionController paramConnectionController) {
		this.controller = paramConnectionController;
	}
	@Override
	public void onClick(View paramView) {
		try {
			DialogUtils.dismiss();
			AppUtils.restartApp(AppContext.currentActivity);
		} catch (Exception localException) {
		}
	}

}
