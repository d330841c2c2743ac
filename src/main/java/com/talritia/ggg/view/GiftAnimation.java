/*
 * Interpolates linearly between the two points in the animation's interpolated time t and applies
 * the result as a translation matrix. The arc term t(1 - t) is zero at both ends, so the start and
 * end points are the same with or without arc.
 */
package com.talritia.ggg.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view from (fromX, fromY) to (toX, toY); with arc set, the path bows upwards like a
 * thrown gift.
 */
public class GiftAnimation extends Animation {
	private final float fromX, toX, fromY, toY;
	private final boolean arc;

	public GiftAnimation(float fromX, float toX, float fromY, float toY, boolean arc) {
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
		this.arc = arc;
	}

	@Override
	protected void applyTransformation(float t, Transformation transformation) {
		// For example from (0, 0) to (200, 0) with arc, t = 0.5 gives dx = 100 and dy = -50.
		float dx = fromX + (toX - fromX) * t;
		float dy = fromY + (toY - fromY) * t;
		if (arc) {
			// the peak, half way, lies a quarter of the distance above the straight line
			dy -= (float) Math.hypot(toX - fromX, toY - fromY) * t * (1 - t);
		}
		transformation.getMatrix().setTranslate(dx, dy);
	}
}
