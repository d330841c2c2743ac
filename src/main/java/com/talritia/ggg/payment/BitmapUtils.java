/*
 * Collects static bitmap helpers. loadAsset and decodeResource decode images. scale and resize
 * make smoothed copies, and resize skips the copy when the size already matches. createNumberImage
 * draws digits on a transparent bitmap sized from the paint's font metrics.
 */
package com.talritia.ggg.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: assets and drawables decoded, scaled copies, and numbers drawn as images.
 */
public final class BitmapUtils {

	/** Decodes an image under assets/, or gives null when it cannot be read. */
	public static Bitmap loadAsset(Context context, String path) {
		try {
			// A missing asset throws IOException, which is printed and turned into a null result.
			InputStream in = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				// The stream is closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Bitmap decodeResource(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** A copy scaled by factor in both directions, at least 1 px. */
	public static Bitmap scale(Bitmap src, float factor) {
		// The sizes are rounded and then raised to at least 1: a 100x40 bitmap at 0.5 gives 50x20,
		// and at 0.01 gives 1x1 instead of 1x0.
		return scale(src, Math.max(1, Math.round(src.getWidth() * factor)), Math.max(1, Math.round(src.getHeight() * factor)));
	}

	public static Bitmap scale(Bitmap src, int width, int height) {
		// The filter flag smooths the scaled pixels.
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** Scaled to width x height; the same bitmap when it already has that size. */
	public static Bitmap resize(Bitmap src, int width, int height) {
		if (src.getWidth() == width && src.getHeight() == height) {
			// The caller gets the very same object back, so recycling the result also recycles
			// src.
			return src;
		}
		return scale(src, width, height);
	}

	/** The number drawn as an image: style "y" yellow, otherwise ("w") white. */
	public static Bitmap createNumberImage(Context context, int number, String style) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 24 is multiplied by the display density, for example 72 px at density 3.
		paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
		paint.setFakeBoldText(true);
		paint.setColor("y".equals(style) ? Color.YELLOW : Color.WHITE);
		String text = String.valueOf(number);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The width is the measured text width rounded up, plus 1 px on each side; the height runs
		// from ascent, which is negative, down to descent, plus the same margin.
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 2, (int) Math.ceil(fm.descent - fm.ascent) + 2,
				Bitmap.Config.ARGB_8888);
		// Placing the baseline at 1 - ascent puts the top of the glyphs 1 px below the bitmap's
		// top edge.
		new Canvas(bitmap).drawText(text, 1, 1 - fm.ascent, paint);
		return bitmap;
	}
}
