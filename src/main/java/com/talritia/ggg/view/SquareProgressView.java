/*
 * Draws part of a rectangular outline. setProgress stores the value and redraws, and onDraw turns
 * the value into a length of border traced from the top-left corner. blinkOn is only read in
 * onDraw, so a change shows on the next redraw. reset sets the progress to 0.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Turn timer drawn as a frame round the seat: the part of the border still drawn is the time left
 * (progress 100 = full frame). While blinkOn is set the frame is red, otherwise yellow.
 */
public class SquareProgressView extends View {
	public boolean blinkOn;
	private double progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	{
		paint.setStyle(Paint.Style.STROKE);
		// The 6 px stroke is centred on lines inset by 3, so the frame stays inside the view.
		paint.setStrokeWidth(6);
	}

	public SquareProgressView(Context context) {
		super(context);
	}

	public SquareProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	public void reset() {
		blinkOn = false;
		setProgress(0);
	}

	public void start() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Progress is clamped to 0..100; for a 103x53 view w = 100, h = 50, and progress 50 gives
		// 150 px: the full top of 97, the full right of 47, then 6 px of the bottom.
		float w = getWidth() - 3, h = getHeight() - 3, left = (float) (2 * (w + h) * Math.max(0, Math.min(progress, 100)) / 100);
		paint.setColor(blinkOn ? Color.RED : Color.YELLOW);
		// clockwise from the top-left corner: top, right, bottom, left edge
		float[][] edges = { { 3, 3, w, 3 }, { w, 3, w, h }, { w, h, 3, h }, { 3, h, 3, 3 } };
		for (float[] e : edges) {
			float len = Math.abs(e[2] - e[0]) + Math.abs(e[3] - e[1]), part = Math.min(len, left);
			// Once the length is used up the remaining edges are not drawn.
			if (part <= 0) {
				break;
			}
			// Guards a view so small that an edge has zero length.
			float f = len == 0 ? 0 : part / len;
			canvas.drawLine(e[0], e[1], e[0] + (e[2] - e[0]) * f, e[1] + (e[3] - e[1]) * f, paint);
			left -= part;
		}
	}
}
