/*
 * Handles a click that closes the dialog and starts Game3Activity, marking the launch with a
 * fromSplash extra.
 */
package com.talritia.ggg.payment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talritia.ggg.common.DialogUtils;
import com.talritia.teenpatti.activity.Game1Activity;
import com.talritia.teenpatti.activity.Game3Activity;

final class StartGameClickListener implements View.OnClickListener {
	private final Activity activity;

	StartGameClickListener(Activity pActivity) {
		activity = pActivity;
	}

	@Override
	public final void onClick(View view) {
		try {
			DialogUtils.dismiss();

			// SINGLE_TOP reuses a Game3Activity already on top of the stack instead of stacking a
			// second copy.
			final Intent intent = new Intent(activity, Game3Activity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			// When the host is Game1Activity it is finished, so Back does not return to it.
			if (activity instanceof Game1Activity) {
				activity.finish();
			}
			intent.putExtra("fromSplash", true);
			activity.startActivity(intent);
		} catch (Exception ignored) {
		}
	}
}
