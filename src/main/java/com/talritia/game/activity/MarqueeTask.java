/*
 * Self-rescheduling ticker: each run shows one chat history entry as an HTML label in shopText,
 * advances chatCounter and reposts itself on activity.handler 15 s later, even when the history is
 * null or empty.
 */
package com.talritia.game.activity;

import android.text.Html;

import com.talritia.ggg.payment.AppUtils;

final class MarqueeTask implements Runnable {
    final MainActivity activity;

    MarqueeTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public final void run() {
        if (activity.chatHistory != null) {
            if (activity.chatHistory.size() > 0) {
                String desc = AppUtils.buildPlayerLabelHtml(
                        activity.chatHistory.get(activity.chatCounter),
                        "#F1BB00");

                activity.shopText.setText(Html.fromHtml(desc));

                activity.chatCounter++;
                // chatCounter wraps after the last entry, so 3 entries cycle 0, 1, 2, 0.
                if (activity.chatCounter > activity.chatHistory.size() - 1) {
                    activity.chatCounter = 0;
                }
            }
        }

        activity.handler.postDelayed(this, 15000);
    }
}
