/*
 * Scratch-card ImageView. initScratch copies a cover bitmap into an off-screen ARGB bitmap, and
 * finger strokes erase it with a wide, round DST_OUT paint so the image drawn by the ImageView
 * shows through. Touch down starts a path, and each move extends it with a quadratic curve and
 * posts a running move count to the ScratchHandler. Touch up finishes the stroke and burns it into
 * the cover bitmap. Until initScratch succeeds, ready stays false, drawing adds nothing, and
 * touches are consumed but ignored.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LotteryScratchView extends ImageView {

	public ScratchHandler handler = null;

	Bitmap scratchBitmap;
	int moveCount;
	boolean scratched = false;

	private Canvas scratchCanvas;
	private Paint strokePaint;
	private Path scratchPath;
	private boolean ready = false;

	private float lastX;
	private float lastY;
	private float minMove;

	public LotteryScratchView(Context context) {
		super(context);
	}

	public LotteryScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LotteryScratchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void initScratch(Bitmap base, int width, int height) {

		// The handler is created here, and ready can only become true after this line, so
		// onTouchEvent never posts to a null handler.
		this.handler = new ScratchHandler(this);

		this.moveCount = 0;
		this.scratched = false;
		this.minMove = 5.0F;

		this.strokePaint = new Paint();
		this.strokePaint.setColor(Color.BLACK);
		// DST_OUT removes destination alpha wherever the stroke lands; the black colour only
		// supplies full opacity, so erased pixels become fully transparent.
		this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setDither(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
		this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
		this.strokePaint.setStrokeWidth(80.0F);

		this.scratchPath = new Path();

		this.ready = false;
		// Any previous cover is recycled first, so calling initScratch again for a new card does
		// not keep the old bitmap alive.
		if (this.scratchBitmap != null && !this.scratchBitmap.isRecycled()) {
			this.scratchBitmap.recycle();
			this.scratchBitmap = null;
		}
		try {
			this.scratchBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			this.scratchCanvas = new Canvas(scratchBitmap);
			this.scratchCanvas.drawBitmap(base, 0, 0, null);
			// Reached only after the copy succeeds; if an exception is thrown above, ready stays
			// false and the view behaves as a plain ImageView.
			this.ready = true;
		} catch (Exception e) {

		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.ready) {
			// The in-progress path is drawn into the cover on every frame, so erasing shows while
			// the finger is still moving; repeating the same path erases nothing new.
			this.scratchCanvas.drawPath(this.scratchPath, this.strokePaint);
			canvas.drawBitmap(this.scratchBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.ready) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 触摸时的动作
				float x = event.getX();
				float y = event.getY();
				this.scratchPath.reset();
				this.scratchPath.moveTo(x, y);
				this.lastX = x;
				this.lastY = y;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE: // 移动的动作
				float nextX = event.getX();
				float nextY = event.getY();
				float dx = Math.abs(nextX - this.lastX);
				float dy = Math.abs(nextY - this.lastY);
				// Example: last point (100,100) and new point (103,104) give dx 3 and dy 4, both
				// under 5, so the path is not extended.
				if (dx >= this.minMove || dy >= this.minMove) {
					// Curving through the last point to the midpoint smooths the stroke compared
					// with straight segments.
					this.scratchPath.quadTo(this.lastX, this.lastY, (nextX + this.lastX) / 2, (nextY + this.lastY) / 2);
					this.lastX = nextX;
					this.lastY = nextY;
				}

				Message msg = handler.obtainMessage(0);
				msg.what = 1;
				// Counted on every move event, including ones below the threshold, and sent with
				// what set to 1.
				msg.obj = ++moveCount;
				handler.sendMessage(msg);

				invalidate();
				break;
			case MotionEvent.ACTION_UP: // 鼠标离开的动作
				float endX = event.getX();
				float endY = event.getY();
				this.scratchPath.lineTo(endX, endY);
				// The finished stroke is burned in before the reset so it stays erased once the
				// path is cleared and no longer redrawn.
				this.scratchCanvas.drawPath(this.scratchPath, this.strokePaint);
				this.scratchPath.reset();
				invalidate();
				break;
			}
		}
		return true;
	}

}
