/*
 * Click handler that plays the click sound, dismisses the open dialog, finishes the main activity
 * and then hands it to AppUtils.restartApp.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.AppUtils;

final class ExitClickListener implements View.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View arg0) {
        SoundManager.getInstance().play(R.raw.click2);
        // Any exception from dismissing, finishing or restarting is swallowed, so the click then
        // only plays its sound.
        try {
            DialogUtils.dismiss();

            activity.finish();
            AppUtils.restartApp(activity);
        } catch (Exception e) {
        }
    }
}
