/*
 * Handles the third button of the connection error dialog: it dismisses the dialog and opens
 * Game3Activity with "fromSplash" set to true, silently ignoring any exception.
 */
package com.talritia.ggg.connection;

import android.content.Intent;
import android.view.View;

import com.talritia.teenpatti.activity.Game1Activity;
import com.talritia.teenpatti.activity.Game3Activity;
import com.talritia.ggg.common.AppContext;
import com.talritia.ggg.common.DialogUtils;

final class OpenGameClickListener implements View.OnClickListener {
	final ConnectionController controller;
	OpenGameClickListener(ConnectionController paramConnectionController) {
		this.controller = paramConnectionController;
	}

	@Override
	public void onClick(View paramView) {
		try {
			DialogUtils.dismiss();
			if(AppContext.currentActivity instanceof Game1Activity){
				AppContext.currentActivity.finish();
			}
			// When the current activity is Game1Activity, it is finished first.
			// FLAG_ACTIVITY_SINGLE_TOP reuses a Game3Activity already at the top of the task
			// instead of stacking a new one.
			Intent intent = new Intent(AppContext.currentActivity,
        			Game3Activity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("fromSplash", true);
    AppContext.currentActivity.startActivity(intent);
		} catch (Exception localException) {
		}
	}
}
