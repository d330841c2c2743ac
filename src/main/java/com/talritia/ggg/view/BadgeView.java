package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 徽章控件
 */
public class BadgeView extends TextView {

	/** The default context. */
	private Context context;

	/** The target. */
	private View target;

	/** The default position. */
	private int position;

	/** The default margin x. */
	private int marginX;

	/** The default margin y. */
	private int marginY;

	/** The is shown. */
	private boolean visible;

	/** The fade in. */
	private static Animation showAnimation;

	/** The fade out. */
	private static Animation hideAnimation;

	/** The default background color. */
	private static final int BADGE_COLOR = Color.parseColor("#CCFF0000"); // #CCFF0000

	/** The default background color. */
	private int backgroundColor;

	/** The default background. */
	private ShapeDrawable backgroundDrawable;

	/** The target tab index. */
	private int tabIndex;

	/**
	 * Constructor -<br/>
	 * create a badgeView attached to the view provided<br/>
	 * 
	 * @param context
	 *            the view's context
	 * @param target
	 *            the view to be badged
	 */
	public BadgeView(Context context, View target) {
		// Uses the default text view style; the badge wraps the target and stays hidden until
		// show().
		this(context, null, android.R.attr.textViewStyle, target);
	}

	/**
	 * Constructor -<br/>
	 * create a badgeView with the default styles and no target<br/>
	 * 
	 * @param context
	 *            context for this view
	 * @param attrs
	 *            attributes for styling
	 * @param defStyle
	 *            the style to apply
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		// Without a target, init calls show() at once.
		this(context, attrs, defStyle, null);
	}

	/**
	 * Constructor - <br/>
	 * create a badgeView with the default styles with a target<br/>
	 * 
	 * @param context
	 *            context for this view
	 * @param attrs
	 *            attributes for styling
	 * @param defStyle
	 *            the style to apply
	 * @param target
	 *            the view to be badged
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
		super(context, attrs, defStyle);
		init(context, target);
	}

	/**
	 * Inits the.
	 * 
	 * @param context
	 *            the context
	 * @param target
	 *            the target
	 */
	private void init(Context context, View target) {

		// context and target
		this.context = context;
		this.target = target;

		// defaults
		tabIndex = 0;
		// Top right with 5 dp margins unless changed before show().
		position = POSITION_TOP_RIGHT;
		marginX = dpToPx(5);
		marginY = marginX;
		backgroundColor = BADGE_COLOR;

		// apply defaults
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);

		// animations
		showAnimation = new AlphaAnimation(0, 1);
		// These animations are static, so each new badge replaces the pair shared by all badges.
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);

		// layout params
		visible = false;
		// Wrapping keeps the target's index and layout params in its parent, so the surrounding
		// layout is unchanged. The parent must be a ViewGroup.
		if (this.target != null) {
			// wrap the target in a frame layout so the badge is drawn over it
			View targetView = this.target;
			ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
			ViewParent parent = targetView.getParent();
			FrameLayout container = new FrameLayout(this.context);
			// tabIndex is always 0 here, so only the first tab gets the badge, and that tab view
			// must be a ViewGroup.
			if (targetView instanceof TabWidget) {
				// badge the tab at tabIndex instead of the whole widget
				this.target = ((TabWidget) targetView).getChildTabViewAt(tabIndex);
				((ViewGroup) this.target).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				setVisibility(View.GONE);
				container.addView(this);
			} else {
				ViewGroup group = (ViewGroup) parent;
				int index = group.indexOfChild(targetView);
				// The target must leave its parent before it joins container, since a view can
				// have only one parent.
				group.removeView(targetView);
				group.addView(container, index, targetParams);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				container.addView(targetView, params);
				setVisibility(View.GONE);
				// Added after the target, so the badge draws on top.
				container.addView(this);
				group.invalidate();
			}
		} else {
			this.show();
		}
	}

	/** The Constant POSITION_TOP_LEFT. */
	final public static int POSITION_TOP_LEFT = 1;

	/** The Constant POSITION_TOP_RIGHT. */
	final public static int POSITION_TOP_RIGHT = 2;

	/** The Constant POSITION_BOTTOM_LEFT. */
	final public static int POSITION_BOTTOM_LEFT = 3;

	/** The Constant POSITION_BOTTOM_RIGHT. */
	final public static int POSITION_BOTTOM_RIGHT = 4;

	/** The Constant POSITION_CENTER. */
	final public static int POSITION_CENTER = 5;

	/** The Constant POSITION_CENTER_RIGHT. */
	final public static int POSITION_CENTER_RIGHT = 6;

	/**
	 * Show the badge.
	 */
	public final void show() {
		// A background set by the caller is kept. Otherwise a 6 dp rounded rectangle in
		// backgroundColor is built once and reused.
		if (getBackground() == null) {
			if (backgroundDrawable == null) {
				int r = dpToPx(6);
				float[] outerR = new float[] { r, r, r, r, r, r, r, r };
				RoundRectShape rr = new RoundRectShape(outerR, null, null);
				ShapeDrawable drawable = new ShapeDrawable(rr);
				drawable.getPaint().setColor(backgroundColor);
				backgroundDrawable = drawable;
			}

			setBackgroundDrawable(backgroundDrawable);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// An unknown position leaves the new params without gravity or margins.
		switch (position) {
		case POSITION_TOP_LEFT:
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.setMargins(marginX, marginY, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.TOP;
			params.setMargins(0, marginY, marginX, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			params.gravity = Gravity.LEFT | Gravity.BOTTOM;
			params.setMargins(marginX, 0, 0, marginY);
			break;
		case POSITION_BOTTOM_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			params.setMargins(0, 0, marginX, marginY);
			break;
		case POSITION_CENTER:
			params.gravity = Gravity.CENTER;
			params.setMargins(0, 0, 0, 0);
			break;
		case POSITION_CENTER_RIGHT:
			params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			// The right margin here comes from marginY.
			params.setMargins(0, 0, marginY, 0);
			break;
		default:
			break;
		}
		setLayoutParams(params);

		setVisibility(View.VISIBLE);
		visible = true;
	}

	/**
	 * Hide the badge.
	 */
	public final void hide() {
		setVisibility(View.GONE);
		visible = false;
	}

	/**
	 * Checks if the badge is shown.
	 * 
	 * @return true, if is shown
	 */
	@Override
	public boolean isShown() {
		// Reports the flag set by show() and hide(), not whether the view and its parents are
		// actually visible.
		return visible;
	}

	/**
	 * Moves the badge to the right edge, vertically centered.
	 */
	public final void setPositionRight() {
		// Takes effect only at the next show(), which rebuilds the layout params.
		position = BadgeView.POSITION_CENTER_RIGHT;
	}

	/**
	 * Sets both margins to 10 pixels.
	 */
	public final void setLargeMargin() {
		// Raw pixels, not dp; applied only at the next show().
		marginX = 10;
		marginY = 10;
	}

	/**
	 * Sets the horizontal margin to 4 pixels and the vertical one to 0.
	 */
	public final void setSmallMargin() {
		marginX = 4;
		marginY = 0;
	}

	/**
	 * Converts dp to real pixels, according to the screen density.
	 * 
	 * @param dp
	 *            A number of density-independent pixels.
	 * @return The equivalent number of real pixels.
	 */
	private int dpToPx(int dp) {
		// Truncates, e.g. 5 dp at density 1.5 gives 7 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

}
