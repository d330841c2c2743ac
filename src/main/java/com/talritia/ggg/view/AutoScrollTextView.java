/*
 * Marquee-style TextView that draws its own text sliding left one pixel per frame, then shows
 * queued ItemInfo messages one after another. prepare measures the text and the view and sets the
 * scroll bounds, and startScrolling starts an invalidate loop in onDraw. When the text has left
 * the left edge, the next queued item's content is set and measured, or scrolling stops if the
 * queue is empty. prepare must run before startScrolling, because onDraw uses its paint and
 * bounds.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.talritia.ggg.data.ItemInfo;
import com.talritia.teenpatti.R;

import java.util.Vector;

public class AutoScrollTextView extends TextView {
	public static final String TAG = AutoScrollTextView.class.getSimpleName();

	private float textWidth = 0;   // 文本长度
	private float viewWidth = 0;   // 控件长度
	private float offsetX = 0;
	private float baseY = 0;
	private float startX = 0;
	private float endX = 0;
	public boolean scrolling = false;
	private Paint paint = null;
	private String text = "";
	/**
	 * Vector so that items can be added from code other than the drawing pass.
	 */
	private Vector<ItemInfo> queue;

	private final Context context;


	public AutoScrollTextView(Context pContext) {
		super(pContext);
		this.context = pContext;
		this.initQueue();
	}

	public AutoScrollTextView(Context pContext, AttributeSet pAttributeSet) {
		super(pContext, pAttributeSet);
		this.context = pContext;
		this.initQueue();
	}
	
	public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initQueue();
	}


	private void initQueue() {
		this.queue = new Vector<ItemInfo>();
	}

	public final void addItem(ItemInfo info) {
		this.queue.add(info);
	}

	public final int getQueueSize() {
		return this.queue.size();
	}

	public final void prepare(WindowManager wm) {
		this.paint = this.getPaint(); // 得到画笔对象
		this.paint.setColor(this.context.getResources().getColor(R.color.text_orange));

		this.text = this.getText().toString(); // 得到文本字符
		this.textWidth = this.paint.measureText(this.text); // 得到文本的宽度
		this.viewWidth = this.getWidth(); // 得到控件的宽度
		// Before layout the view width is still 0, so the screen width is used instead.
		if (this.viewWidth == 0 && wm != null) {
			this.viewWidth = wm.getDefaultDisplay().getWidth(); // 得到屏幕的宽度
		}
		// The text is drawn at startX - offsetX, so starting offsetX at textWidth puts the text's
		// left edge exactly at viewWidth.
		this.offsetX = this.textWidth;
		this.startX = this.viewWidth + this.textWidth;
		this.endX = this.viewWidth + (this.textWidth * 2);
		// Approximates the baseline as text size below the top padding.
		this.baseY = this.getTextSize() + this.getPaddingTop();
	}
	
	public final void startScrolling() {
		this.scrolling = true;
		this.invalidate();
	}


	@Override
	public void onDraw(Canvas canvas) {
		if (this.scrolling) {
			canvas.drawText(this.text, this.startX - this.offsetX, this.baseY, this.paint);
			this.offsetX++;
			// Example: viewWidth 480 and textWidth 200 start at x = 480 and stop once offsetX
			// passes 880, when x is below -200 and the text is fully off screen.
			if (this.offsetX > this.endX) {
				this.offsetX = this.textWidth;
				if(this.queue.size() > 0){
					this.offsetX = 0;
					ItemInfo info = this.queue.remove(0);
					this.setText(info.getContent());
					// The context is the table screen (either table) holding this view.
					this.prepare(((android.app.Activity)this.context).getWindowManager());
				}else{
					// With scrolling false the next onDraw draws nothing, which blanks the view.
					this.scrolling = false;
					this.invalidate();
				}
			}
			this.invalidate();
		}
	}
}
