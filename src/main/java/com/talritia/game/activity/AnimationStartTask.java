/*
 * Runnable that starts the AnimationDrawable it was given whenever it is run, so the start can be
 * queued on a handler or view.
 */
package com.talritia.game.activity;

import android.graphics.drawable.AnimationDrawable;

// Starts the given frame animation
final class AnimationStartTask implements Runnable {
    final MainActivity activity;
    private final AnimationDrawable animation;

    AnimationStartTask(MainActivity mainActivity, AnimationDrawable spinAnim) {
        activity = mainActivity;
        animation = spinAnim;
    }
    
    public final void run() {
        animation.start();
    }
}
