/*
 * Click handler that plays the click2 sound and then calls DialogUtils.dismiss() to close the open
 * dialog; it changes nothing else on the activity.
 */
package com.talritia.game.activity;

import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;

final class BackClickListener implements View.OnClickListener {
    final MainActivity activity;

    BackClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View arg0) {
        SoundManager.getInstance().play(R.raw.click2);
        DialogUtils.dismiss();
    }
}
