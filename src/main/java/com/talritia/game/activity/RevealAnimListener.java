/*
 * Listens to step 1's zoom: the cover stays shown while it moves, and at the end the scratch
 * layout replaces it and step 2 is posted to build the scratch surface.
 */
package com.talritia.game.activity;

import android.view.View;
import android.view.animation.Animation;

final class RevealAnimListener implements Animation.AnimationListener {
    final LotteryHandler handler;
    private final LotteryActivity activity;

    RevealAnimListener(LotteryHandler lotteryHander, LotteryActivity activity) {
        handler = lotteryHander;
        this.activity = activity;
    }

    public final void onAnimationStart(android.view.animation.Animation animation) {
        activity.scratchCover.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        activity.scratchLayout.setVisibility(View.VISIBLE);
        activity.scratchCover.setVisibility(View.INVISIBLE);
        // A zero delay still runs step 2 on a later pass of the message loop, after this callback
        // returns.
        activity.handler.sendEmptyMessageDelayed(2, 0);
    }
}
