/*
 * Listens to the return animation started by LotteryHandler's step 4. At the start it hides the
 * scratch area and shows the moving cover. At the end it hides the cover and reveals every ticket
 * with a chip icon and an amount: the player's prize on the selected ticket, and amounts taken
 * from otherPrizes on the rest. It then queues step 5 on activity.handler.
 */
package com.talritia.game.activity;

import android.view.View;
import android.view.animation.Animation;

import com.talritia.ggg.R;

final class ResultRevealListener implements Animation.AnimationListener {
    final LotteryHandler handler;
    private final LotteryActivity activity;

    ResultRevealListener(LotteryHandler lotteryHandler, LotteryActivity activity) {
        handler = lotteryHandler;
        this.activity = activity;
    }

    public final void onAnimationStart(android.view.animation.Animation animation) {
        activity.scratchLayout.setVisibility(View.INVISIBLE);
        activity.scratchCover.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        activity.scratchCover.setVisibility(View.INVISIBLE);

        int minus = 0;

        // minus counts only the unselected tickets, so otherPrizes holds the other tickets'
        // amounts in order and needs ticketButtons.length - 1 entries. For example, with 4 tickets
        // and index 2 selected, tickets 0, 1 and 3 read otherPrizes[0], [1] and [2].
        for (int i = 0; i < activity.ticketButtons.length; i++) {
            if (i == activity.selectedIndex) {
                // Change the extra icon
                if (activity.prize < 2000) {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_red);
                } else if (activity.prize < 10000) {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_blue);
                } else {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_gold);
                }

                // Only the selected ticket gets the "Got:" prefix and gold text; the others show a
                // bare number.
                activity.amountTexts[i].setText("Got: " + activity.prize);
                activity.amountTexts[i].setTextColor(activity.getResources().getColor(R.color.gold_yellow));
            } else {
                int notPrize = activity.otherPrizes[minus];

                if (notPrize < 2000) {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_red);
                } else if (notPrize < 10000) {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_blue);
                } else {
                    activity.ticketIcons[i].setImageResource(R.drawable.lottery_chip_gold);
                }

                activity.amountTexts[i].setText(notPrize + "");
                minus++;
            }

            // Every ticket button, selected or not, switches to the scratchhint drawable, and its
            // layout is shown.
            activity.ticketButtons[i].setImageResource(R.drawable.scratchhint);
            activity.ticketLayouts[i].setVisibility(View.VISIBLE);
        }

        // Step 5, the chip flight and reward, starts 1500 ms after the tickets are revealed.
        activity.handler.sendEmptyMessageDelayed(5, 1500);
    }
}
