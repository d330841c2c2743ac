/*
 * Builds the payment UI's shapes, layered and pressed-state backgrounds, a separator view and a
 * spin animation in code, without XML resources. Each method returns a new object on every call,
 * so callers may change the result. The smaller helpers build on the basic rounded shape; the
 * bordered variant, for example, adds a stroke to it.
 */
package com.brivovia.payment.ui.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Backgrounds and small views drawn in code for the payment pages.
 */
public class DrawableFactory {
	public static GradientDrawable createRoundedDrawable(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// radius is in pixels and applies to all four corners.
		drawable.setCornerRadius(radius);
		return drawable;
	}

	public static GradientDrawable createBorderedDrawable(int fill, int stroke, int strokeWidth, int radius) {
		GradientDrawable drawable = createRoundedDrawable(fill, radius);
		drawable.setStroke(strokeWidth, stroke);
		return drawable;
	}

	/** Dialog body: all corners rounded. */
	public static GradientDrawable createRoundedBackground(int color, int radius) {
		return createRoundedDrawable(color, radius);
	}

	/** Dialog button row: bottom corners rounded. */
	public static GradientDrawable createRowBackground(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Radii come in x,y pairs clockwise from the top left: top-left, top-right, bottom-right,
		// bottom-left. The zeros keep the top square so the row sits flush under the dialog body.
		drawable.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
		return drawable;
	}

	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		// Order matters: the first matching state wins and an empty set matches everything, so the
		// pressed entry must come before the normal one.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[0], normal);
		return states;
	}

	/** Channel row, not pressed: white. */
	public static Drawable normalState() {
		return createRoundedDrawable(0xFFFFFFFF, 0);
	}

	/** Channel row, pressed: light orange. */
	public static Drawable pressedState() {
		return createRoundedDrawable(0xFFFFE0B2, 0);
	}

	/** White panel on the grey page. */
	public static Drawable createPageBackground() {
		return createRoundedDrawable(0xFFFFFFFF, 0);
	}

	/** Cream panel of the amount picker. */
	public static Drawable createPanelBackground() {
		return createBorderedDrawable(0xFFFFF9EB, 0xFFE0E0E0, 1, 0);
	}

	/** bg with the arrow at its right end, the arrow a square of the given height. */
	public static Drawable createSpinnerBackground(Drawable bg, Drawable arrow, int width, int height) {
		if (arrow == null) {
			return bg;
		}
		LayerDrawable layers = new LayerDrawable(new Drawable[] { bg, arrow });
		// The arrow is inset by a third of the height on each side. With width 300 and height 60,
		// the left inset is 240 + 20 = 260 and the others are 20, which leaves a 20 px square at
		// the right end.
		int inset = height / 3;
		// Math.max keeps the left inset from going negative when the view is narrower than it is
		// tall.
		layers.setLayerInset(1, Math.max(0, width - height) + inset, inset, inset, inset);
		return layers;
	}

	public static View createSeparator(Context context) {
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(0xFFDDDDDD);
		return line;
	}

	/** Turns the progress icon round and round. */
	public static void applyAnimation(ImageView icon) {
		// The pivots sit at half the view's own size, so the icon spins about its centre, one turn
		// per second with no easing, until its animation is cleared.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		icon.startAnimation(rotate);
	}
}
