/*
 * Draws the current pot as a chip stack centred in the view. The ChipSet singleton supplies the
 * pot amount, and AppUtils.drawChipStack renders into a reusable bitmap sized from the chip image
 * cache. Nothing is drawn when the pot is zero, when the buffer has been recycled, or in the
 * layout editor.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.teenpatti.graphics.CardImageCache;
import com.talritia.teenpatti.graphics.ChipSet;

public class ChipView extends View {

	private ChipSet chipSet;

	private Bitmap buffer;

	public ChipView(Context context) {
		super(context);
		this.initBuffer();
	}

	public ChipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initBuffer();
	}

	/**
	 * After this, onDraw skips the stack, because the buffer is not recreated.
	 */
	public final void recycleBuffer() {
		if (buffer != null && !buffer.isRecycled()) {
			buffer.recycle();
			buffer = null;
		}
	}

	private void initBuffer() {
		if (!isInEditMode()) {
			this.chipSet = ChipSet.getInstance();
			// CardImageCache must already hold its chip images when the view is constructed; the
			// buffer is ten chip widths wide and one chip height plus 33 pixels tall.
			this.buffer = Bitmap.createBitmap(CardImageCache.getInstance().chips[1].getWidth() * 10,
					CardImageCache.getInstance().chips[1].getHeight() + 33, Bitmap.Config.ARGB_4444);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isInEditMode()) {
			if (this.chipSet.getPotAmount() > 0 && this.buffer != null) {
				// Centring uses integer division on the widths and heights, so odd differences
				// round toward the top-left.
				Bitmap bmp = AppUtils.drawChipStack(this.chipSet.getPotAmount(), buffer);
				canvas.drawBitmap(bmp, (this.getWidth() - bmp.getWidth()) / 2, (this.getHeight() - bmp.getHeight()) / 2,
						null);
			}
			super.onDraw(canvas);
		}
	}
}
