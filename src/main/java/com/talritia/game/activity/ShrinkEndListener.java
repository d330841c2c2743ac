/*
 * Ends a lottery round when step 5's chip flight finishes. It hides the chip and shows the retry
 * button, then adds coinReward to the balance kept in userInfo's timestamp field. It reports the
 * new balance to MainActivity's handler, gives the back button a listener again and plays a sound.
 */
package com.talritia.game.activity;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.R;
import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.LoginInfo;

final class ShrinkEndListener implements Animation.AnimationListener {
    final LotteryHandler handler;
    private final LotteryActivity activity;

    ShrinkEndListener(LotteryHandler lotteryHandler, LotteryActivity activity) {
        handler = lotteryHandler;
        this.activity = activity;
    }

    public final void onAnimationStart(android.view.animation.Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        activity.extraImage.setVisibility(View.GONE);
        activity.retryButton.setVisibility(View.VISIBLE);
        // 领GG币
        LoginInfo me = AppData.getInstance().userInfo;
        // With a balance of 5000 and a coinReward of 300 this stores 5300, which is sent below as
        // the string "5300".
        me.setTimestamp(me.getTimestamp() + activity.coinReward);

        // what 0 to MainActivity's handler carries the new balance as a string in obj.
        Message message = new Message();
        message.obj = me.getTimestamp() + "";
        message.what = 0;
        MainActivity.getInstance().handler.sendMessage(message);
        // setOnClickListener also makes the back button clickable again after step 1 disabled it.
        activity.backButton.setOnClickListener(activity);
        SoundManager.getInstance().play(R.raw.bust);
    }
}
