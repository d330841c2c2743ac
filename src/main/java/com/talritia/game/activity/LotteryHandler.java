/*
 * Drives the scratch-card screen of LotteryActivity as a chain of message steps handled on this
 * handler's thread. Step 1 zooms the cover from the chosen ticket onto the top image, and
 * RevealAnimListener then posts step 2. Step 2 builds the scratch surface, picks a random quadrant
 * and places the prize label there. Step 3 shows the failure reason and falls through into step 4,
 * which zooms the cover back to the ticket; ResultRevealListener then fills in all the tickets and
 * posts step 5 to activity.handler. Step 5 flies a chip icon off the ticket, and ShrinkEndListener
 * credits the reward. Every step reads and writes the activity's fields directly.
 */
package com.talritia.game.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.ggg.payment.BitmapUtils;
import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.view.GiftAnimation;

import java.lang.ref.WeakReference;

//定义Handler的子类
public final class LotteryHandler extends Handler {
    /**
     * Held weakly so that queued messages do not keep a finished LotteryActivity reachable; get()
     * returns null once it has been collected.
     */
    WeakReference<LotteryActivity> activityRef;

    LotteryHandler(LotteryActivity activity) {
        activityRef = new WeakReference<LotteryActivity>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        // AppState.refresh() runs for every message, including those that arrive after the
        // activity is gone.
        AppState.refresh();
        LotteryActivity activity = activityRef.get();
        // A message still queued once the screen has been collected has nothing to act on.
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                // 禁止继续刮
                activity.ticketButtons[0].setClickable(false);
                activity.ticketButtons[1].setClickable(false);
                activity.ticketButtons[2].setClickable(false);
                activity.ticketButtons[3].setClickable(false);
                activity.backButton.setClickable(false);

                // topImage is hidden but still laid out, and its screen position becomes the
                // target of the zoom.
                activity.topImage.setVisibility(View.INVISIBLE);

                activity.topImage.getLocationOnScreen(activity.location);

                AnimationSet animationSet = new AnimationSet(true);
                // scale maps the ticket's stored height onto topImage's height: a 600 px topImage
                // and sizes[selectedIndex][1] = 200 give 3.0. Float division keeps fractions.
                float scale = Float.valueOf(activity.topImage.getHeight())
                        / Float.valueOf(LotteryActivity.sizes[activity.selectedIndex][1]);
                // Pivot at the view's own top-left (0, 0 relative), so the scaled cover grows from
                // the same corner that the translate moves.
                ScaleAnimation scaleAnim = new ScaleAnimation(1, scale, 1, scale,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                scaleAnim.setDuration(1000);

                Logger.error(activity.tag,
                        "From x = " + LotteryActivity.positions[activity.selectedIndex][0]
                        + ", From y = " + LotteryActivity.positions[activity.selectedIndex][1]);
                Logger.error(activity.tag,
                        "To x = " + activity.location[0] + ", To y = " + activity.location[1]);
                Logger.error(activity.tag, "scale = " + scale);

                // The arguments are fromX, toX, fromY, toY. The cover travels from the ticket's
                // stored position to topImage's screen location over the same 1000 ms as the
                // scale.
                TranslateAnimation translateAnim = new TranslateAnimation(
                        LotteryActivity.positions[activity.selectedIndex][0], activity.location[0],
                        LotteryActivity.positions[activity.selectedIndex][1], activity.location[1]);
                translateAnim.setDuration(1000);

                animationSet.addAnimation(scaleAnim);
                animationSet.addAnimation(translateAnim);

                activity.scratchCover.setAnimation(animationSet);
                activity.scratchCover.setVisibility(View.VISIBLE);

                animationSet.start();

                // The listener is set after start(), and its callbacks still fire because
                // AnimationSet reports start and end while it is drawn. RevealAnimListener posts
                // step 2 when the zoom ends.
                animationSet.setAnimationListener(new RevealAnimListener(this, activity));
                break;
            case 2:
                // The scratch view, the cover bitmap and the label placement all use topImage's
                // current measured width and height.
                int layoutWidth = activity.topImage.getWidth();
                int layoutHeight = activity.topImage.getHeight();

                Logger.error(activity.tag, "width = " + activity.topImage.getWidth());
                Logger.error(activity.tag, "height = " + activity.topImage.getHeight());

                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                        layoutWidth, layoutHeight);
                activity.scratchView.setLayoutParams(params);
                activity.bitmap = BitmapUtils.decodeResource(activity, R.drawable.scratchcover);
                // The identity check below covers the case where scale returns its input
                // unchanged.
                Bitmap scaledBitmap = BitmapUtils.scale(activity.bitmap, layoutWidth, layoutHeight);
                // nextInt(4) gives 0 to 3, so prizeQuadrant is 1 to 4: 1 top-left, 2 top-right, 3
                // bottom-left, 4 bottom-right.
                activity.prizeQuadrant = LotteryActivity.random.nextInt(4) + 1;

                // Display the extra icon
                if (activity.prize < 2000) {
                    activity.infoImage.setImageResource(R.drawable.lottery_chip_red);
                } else if (activity.prize < 10000) {
                    activity.infoImage.setImageResource(R.drawable.lottery_chip_blue);
                } else {
                    activity.infoImage.setImageResource(R.drawable.lottery_chip_gold);
                }

                activity.infoText.setText("Got: " + activity.prize);
                activity.prizeLayout.setVisibility(View.VISIBLE);

                // The label is centred in its quadrant. With a 400x400 card and a 100x60 label,
                // prizeQuadrant 2 gives x = 100 + 200 - 50 = 250 and y = 100 - 30 = 70.
                int x = 0, y = 0;

                // The left quadrants, 1 and 3, are shifted 20 px right; the bottom quadrants, 3
                // and 4, add half the card height.
                if (activity.prizeQuadrant == 1) {
                    x = (layoutWidth / 2 / 2) - (activity.prizeLayout.getWidth() / 2) + 20;
                    y = (layoutHeight / 2 / 2) - (activity.prizeLayout.getHeight() / 2);
                }

                if (activity.prizeQuadrant == 2) {
                    x = (layoutWidth / 2 / 2) + (layoutWidth / 2) - (activity.prizeLayout.getWidth() / 2);
                    y = (layoutHeight / 2 / 2) - (activity.prizeLayout.getHeight() / 2);
                }

                if (activity.prizeQuadrant == 3) {
                    x = (layoutWidth / 2 / 2) - (activity.prizeLayout.getWidth() / 2) + 20;
                    y = (layoutHeight / 2 / 2) - (activity.prizeLayout.getHeight() / 2)
                            + (layoutHeight / 2);
                }

                if (activity.prizeQuadrant == 4) {
                    x = (layoutWidth / 2 / 2) + (layoutWidth / 2) - (activity.prizeLayout.getWidth() / 2);
                    y = (layoutHeight / 2 / 2) - (activity.prizeLayout.getHeight() / 2)
                            + (layoutHeight / 2);
                }

                LotteryActivity.layoutAt(activity.prizeLayout, x, y);

                // The source is recycled only when scaling made a new bitmap; if scale returned
                // the same object, recycling it would also destroy scaledBitmap.
                if (scaledBitmap != activity.bitmap) {
                    if (!activity.bitmap.isRecycled()) {
                        activity.bitmap.recycle();
                        activity.bitmap = null;
                    }
                }

                // scaledBitmap is recycled right after initScratch, so initScratch must not keep
                // drawing from it.
                activity.scratchView.initScratch(scaledBitmap, layoutWidth, layoutHeight);
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }

                // A visible view is redrawn with invalidate(), and a hidden one is simply shown,
                // which draws it.
                if (activity.scratchView.getVisibility() == View.VISIBLE) {
                    activity.scratchView.invalidate();
                } else {
                    activity.scratchView.setVisibility(View.VISIBLE);
                }

                activity.topImage.setVisibility(View.VISIBLE);

                // The scratch hint toast appears once: the flag defaults to true and is stored as
                // false after the first showing.
                if (GGGApplication.preferences.getBoolean("scratchhint", true)) {
                    ToastUtil.show(
                            activity,
                            activity.getString(R.string.hint_scratch));
                    GGGApplication.editor.putBoolean("scratchhint", false);
                    GGGApplication.editor.commit();
                }

                break;
            case 3:
                // No break here: after the failure toast, step 3 runs the same return animation as
                // step 4.
                ToastUtil.showError(activity, activity.failReason);
            case 4:
                // The scratch result
                activity.topImage.setVisibility(View.INVISIBLE);
                activity.topImage.getLocationOnScreen(activity.location);

                // This mirrors step 1 in reverse. scale2 is computed the same way and the cover
                // animates from scale2 down to 1, so a scale2 of 3 shrinks it to a third.
                AnimationSet animationSet2 = new AnimationSet(true);
                float scale2 = Float.valueOf(activity.topImage.getHeight())
                        / Float.valueOf(LotteryActivity.sizes[activity.selectedIndex][1]);

                ScaleAnimation scaleAnim2 = new ScaleAnimation(scale2, 1, scale2, 1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                scaleAnim2.setDuration(1000);

                Logger.error(activity.tag,
                        "From x = " + activity.location[0] + ", To y = " + activity.location[1]);
                Logger.error(activity.tag,
                        "To x = " + LotteryActivity.positions[activity.selectedIndex][0]
                        + ", From y = " + LotteryActivity.positions[activity.selectedIndex][1]);
                Logger.error(activity.tag, "scale = " + scale2);

                TranslateAnimation translateAnim2 = new TranslateAnimation(activity.location[0],
                        LotteryActivity.positions[activity.selectedIndex][0], activity.location[1],
                        LotteryActivity.positions[activity.selectedIndex][1]);
                translateAnim2.setDuration(1000);

                animationSet2.addAnimation(scaleAnim2);
                animationSet2.addAnimation(translateAnim2);

                activity.scratchCover.setAnimation(animationSet2);
                // During the return trip the cover shows the scratchhint drawable instead of its
                // earlier image.
                activity.scratchCover.setImageResource(R.drawable.scratchhint);
                activity.scratchCover.setVisibility(View.VISIBLE);

                animationSet2.start();

                // ResultRevealListener fills in every ticket when this ends and queues step 5
                // after 1.5 s.
                animationSet2.setAnimationListener(new ResultRevealListener(this, activity));
                break;
            case 5:
                // Shrink the chip icon and move it away from the chosen ticket
                int[] endLocation = new int[2];

                Logger.error(activity.tag,
                        "To x = " + endLocation[0] + ", To y = " + endLocation[1]);

                int[] startLocation = new int[2];
                activity.ticketIcons[activity.selectedIndex].getLocationOnScreen(startLocation);

                Logger.error(activity.tag,
                        "From x = " + startLocation[0] + ", From y = " + startLocation[1]);

                float relativeToX = endLocation[0] - startLocation[0];
                float relativeToY = endLocation[1] - startLocation[1];

                Logger.error(activity.tag,
                        "relativeToX = " + relativeToX + ", relativeToY = " + relativeToY);

                if (activity.prize < 2000) {
                    activity.extraImage.setImageResource(R.drawable.lottery_chip_red);
                } else if (activity.prize < 10000) {
                    activity.extraImage.setImageResource(R.drawable.lottery_chip_blue);
                } else {
                    activity.extraImage.setImageResource(R.drawable.lottery_chip_gold);
                }

                // extraImage is placed at the ticket icon's screen position before it is shown, so
                // the offsets above start from there.
                LotteryActivity.layoutAt(activity.extraImage, startLocation[0], startLocation[1]);
                activity.extraImage.setVisibility(View.VISIBLE);

                AnimationSet shrinkAnimation = new AnimationSet(true);
                // The chip shrinks to 40% about its centre while GiftAnimation runs alongside it
                // for the same 500 ms with an accelerating interpolator.
                ScaleAnimation scale3 = new ScaleAnimation(1f, 0.4f, 1f, 0.4f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale3.setDuration(500);

                GiftAnimation translateAnim3 = new GiftAnimation(0, relativeToX, 0, relativeToY, false);
                translateAnim3.setDuration(500);
                translateAnim3.setInterpolator(new AccelerateInterpolator());

                shrinkAnimation.addAnimation(scale3);
                shrinkAnimation.addAnimation(translateAnim3);
                activity.extraImage.startAnimation(shrinkAnimation);

                // ShrinkEndListener credits coinReward and shows the retry button when the flight
                // ends.
                shrinkAnimation.setAnimationListener(new ShrinkEndListener(this, activity));
                break;
        }
    }
}
