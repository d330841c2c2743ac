package com.talritia.game.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talritia.ggg.R;
import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;

// Opens the app's store page, falling back to the web page
final class RateClickListener implements View.OnClickListener {
    final MainActivity activity;

    RateClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void onClick(View arg0) {
        DialogUtils.dismiss();
        SoundManager.getInstance().play(R.raw.click2);
        Uri uri = Uri.parse("market://details?id="
                + activity.getPackageName());
        Intent localIntent = new Intent("android.intent.action.VIEW",
                uri);
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT together with
        // MULTIPLE_TASK opens it as a separate task each time.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + activity.getPackageName())));
        }
        ToastUtil.show(activity,
                activity.getString(R.string.msg_thanks_rate));

    }
}
