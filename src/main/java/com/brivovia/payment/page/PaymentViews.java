/*
 * Builds the rows of a payment screen entirely in code: a progress row with an animated icon, a
 * plain message row, an icon-plus-message row and a price item row, plus a helper that loads
 * drawables from assets. Each builder takes the shorter display side as a reference length and
 * passes every pixel size through AppUtils.scaleForWidth. Each nests a LinearLayout inside a
 * RelativeLayout row, measures that row unconstrained and pins its height to the result. Colors
 * come from ThemeColors, text from LanguageLoader, and the animation and separators from
 * DrawableFactory.
 */
package com.brivovia.payment.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;

import java.io.InputStream;

public class PaymentViews {
	public static View createProgressView(Context context) {

		WindowManager wn = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Scale against the shorter side of the display
		int length = wn.getDefaultDisplay().getWidth();
		// Portrait 1080x1920 and landscape 1920x1080 both leave length at 1080, so scaled sizes do
		// not change when the device rotates.
		if (length > wn.getDefaultDisplay().getHeight())
		{
			length = wn.getDefaultDisplay().getHeight();
		}	
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(rowParams);
		// Only bottom padding is set, so the centred content sits slightly above the middle of the
		// row.
		rl.setPadding(0, 0, 0, AppUtils.scaleForWidth(15, length));
		rl.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams rl2lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl2lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout rl2 = new LinearLayout(context);
		rl2.setLayoutParams(rl2lp);
		rl2.setOrientation(LinearLayout.HORIZONTAL);
		rl2.setGravity(Gravity.CENTER);

		// The icon is a square whose sides are both the scaled value of 53.
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(AppUtils.scaleForWidth(53, length), AppUtils.scaleForWidth(53, length));
		ImageView icon = new ImageView(context);
		icon.setLayoutParams(iconLp);
		icon.setScaleType(ScaleType.CENTER_CROP);
		// A missing or unreadable asset makes loadAssetDrawable return null, so the icon is blank
		// but the animation is still applied to the view.
		icon.setImageDrawable(loadAssetDrawable(context, "uc.9game.process.png"));
		DrawableFactory.applyAnimation(icon);
		rl2.addView(icon);
		
		
		LinearLayout.LayoutParams processLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		processLp.setMargins(AppUtils.scaleForWidth(10, length), 0, 0, 0);
		TextView progress = new TextView(context);
		progress.setText(LanguageLoader.getString("progressText"));
		progress.setTextColor(ThemeColors.textColor);
		progress.setTextSize(18.5f);
		progress.setLayoutParams(processLp);
		rl2.addView(progress);
		
		rl.addView(rl2);
		// measure(0, 0) passes an UNSPECIFIED spec in both directions, so the row reports its
		// natural height; that height then replaces WRAP_CONTENT as a fixed value, and the params
		// are set again so the change takes effect.
		rl.measure(0, 0);
		rowParams.height = rl.getMeasuredHeight();
		rl.setLayoutParams(rowParams);
		
		return rl;
	}

	/**
	 * Returns a vertical wrapper holding a white message row followed by a separator; only the
	 * row's height is pinned.
	 */
	public static LinearLayout createMessageView(Context context, String msgText) {
		
		LinearLayout ll = new LinearLayout(context);
		WindowManager wn = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int length = wn.getDefaultDisplay().getWidth();
		if (length > wn.getDefaultDisplay().getHeight())
		{
			length = wn.getDefaultDisplay().getHeight();
		}
		
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(rowParams);
		rl.setBackgroundColor(Color.WHITE);
		rl.setPadding(0, 0, 0, AppUtils.scaleForWidth(15, length));
		rl.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams rl2lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The top margin, together with the row's bottom padding, keeps the row visible with a
		// fixed minimum height even when the message is hidden.
		rl2lp.setMargins(0, AppUtils.scaleForWidth(15, length), 0, 0);
		rl2lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout rl2 = new LinearLayout(context);
		rl2.setLayoutParams(rl2lp);
		rl2.setOrientation(LinearLayout.VERTICAL);
		
		TextView msg = new TextView(context);
		// Only null or an empty string hides the text; a whitespace-only string such as " " still
		// counts as text and stays visible.
		if (msgText != null && !"".equalsIgnoreCase(msgText))
		{
			msg.setText(msgText);
			msg.setVisibility(View.VISIBLE);
		}
		else
		{
			msg.setVisibility(View.GONE);
		}
		
		msg.setTextColor(ThemeColors.textColor);
		msg.setTextSize(18.5f);
		rl2.addView(msg);
		
		rl.addView(rl2);
		ll.addView(rl);
		// The separator belongs to the outer wrapper, not to rl, so it is outside the height
		// measured below.
		ll.addView(DrawableFactory.createSeparator(context));
		rl.measure(0, 0);
		rowParams.height = rl.getMeasuredHeight();
		rl.setLayoutParams(rowParams);
		return ll;
	}
	
	/**
	 * Same layout as the progress row, but the drawable comes from the caller and gets no
	 * animation, and no separator follows the row.
	 */
	public static LinearLayout createIconMessageView(Context context, String msgText, Drawable icon) {
		LinearLayout ll = new LinearLayout(context);
		WindowManager wn = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int length = wn.getDefaultDisplay().getWidth();
		if (length > wn.getDefaultDisplay().getHeight())
		{
			length = wn.getDefaultDisplay().getHeight();
		}		
		ll.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(rowParams);
		rl.setBackgroundColor(Color.WHITE);
		rl.setPadding(0, 0, 0, AppUtils.scaleForWidth(15, length));
		rl.setGravity(Gravity.CENTER);
		
		RelativeLayout.LayoutParams rl2lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		rl2lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout rl2 = new LinearLayout(context);
		rl2.setLayoutParams(rl2lp);
		rl2.setOrientation(LinearLayout.HORIZONTAL);
		rl2.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(AppUtils.scaleForWidth(53, length), AppUtils.scaleForWidth(53, length));
		ImageView errorIcon = new ImageView(context);
		errorIcon.setLayoutParams(iconLp);
		// No scale type is set here, unlike the progress icon, so the ImageView default applies.
		errorIcon.setImageDrawable(icon);
		rl2.addView(errorIcon);
		
		
		LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		msgLp.setMargins(AppUtils.scaleForWidth(10, length), 0, 0, 0);
		TextView msg = new TextView(context);
		msg.setLayoutParams(msgLp);
		if (msgText != null && !"".equalsIgnoreCase(msgText))
		{
			msg.setText(msgText);
			msg.setVisibility(View.VISIBLE);
		}
		else
		{
			msg.setVisibility(View.GONE);
		}
		msg.setTextColor(ThemeColors.textColor);
		msg.setTextSize(18.5f);
		rl2.addView(msg);
		
		rl.addView(rl2);
		ll.addView(rl);
		rl.measure(0, 0);
		rowParams.height = rl.getMeasuredHeight();
		rl.setLayoutParams(rowParams);
		return ll;
	}
	
	/**
	 * Lays out a white row with a left column holding a title over a note, a price badge pinned to
	 * the right and vertically centred, and a separator below.
	 */
	@SuppressLint("NewApi")
	public static LinearLayout createPriceItemView(Context context, String title, String notis, String priceText) {
		
		LinearLayout ll = new LinearLayout(context);
		WindowManager wn = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int length = wn.getDefaultDisplay().getWidth();
		if (length > wn.getDefaultDisplay().getHeight())
		{
			length = wn.getDefaultDisplay().getHeight();
		}		
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(rowParams);
		rl.setBackgroundColor(Color.WHITE);
		rl.setPadding(0, 0, 0, AppUtils.scaleForWidth(4, length));

		RelativeLayout.LayoutParams  rl2lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		rl2lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl2lp.setMargins(AppUtils.scaleForWidth(35, length), AppUtils.scaleForWidth(6, length), 0, 0);
		LinearLayout rl2 = new LinearLayout(context);
		rl2.setLayoutParams(rl2lp);
		rl2.setOrientation(LinearLayout.VERTICAL);
		
		TextView titleMsg = new TextView(context);
		if (title != null && !"".equalsIgnoreCase(title))
		{
			titleMsg.setText(title);
			titleMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			titleMsg.setVisibility(View.GONE);
		}
		titleMsg.setTextColor(ThemeColors.textColor);
		titleMsg.setTextSize(18.5f);
		rl2.addView(titleMsg);
		
		TextView notisMsg = new TextView(context);
		if (notis != null && !"".equalsIgnoreCase(notis))
		{
			notisMsg.setText(notis);
			notisMsg.setVisibility(View.VISIBLE);
		}
		else
		{
			notisMsg.setVisibility(View.GONE);
		}
		// The note differs from the title only in its secondary text color; both use the same text
		// size.
		notisMsg.setTextColor(ThemeColors.secondaryTextColor);
		notisMsg.setTextSize(18.5f);
		rl2.addView(notisMsg);
		rl.addView(rl2);
		
		TextView price = new TextView(context);
		if (priceText != null && !"".equalsIgnoreCase(priceText))
		{
			price.setText(priceText);
			price.setVisibility(View.VISIBLE);
		}else{
			price.setVisibility(View.GONE);
		}
		price.setTextSize(21f);
		price.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		// This padding is in place only for the measurement on the next lines; it is replaced
		// after the layout params are set.
		price.setPadding(0, AppUtils.scaleForWidth(5, length), AppUtils.scaleForWidth(2, length), AppUtils.scaleForWidth(5, length));
		price.setTextColor(Color.WHITE);
		price.measure(0, 0);		
		// The badge width is the scaled 35 plus the measured text width, with the height fixed at
		// the scaled 48. For example, if the scaled 35 is 50 px and the measured text is 120 px,
		// the badge is 170 px wide.
		RelativeLayout.LayoutParams priceLp = new RelativeLayout.LayoutParams((AppUtils.scaleForWidth(35, length)+ price.getMeasuredWidth()), 
				AppUtils.scaleForWidth(48, length));
		priceLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		priceLp.addRule(RelativeLayout.CENTER_VERTICAL);
		price.setLayoutParams(priceLp);
		// This replaces the earlier padding with right padding only, so the text sits inside the
		// badge's right edge; the width already computed is kept.
		price.setPadding(0, 0, AppUtils.scaleForWidth(5, length), 0);
		
		// The background stretches to the badge's fixed size. The path does not end in ".9.png",
		// so it loads as a plain bitmap rather than a nine-patch.
		price.setBackgroundDrawable(loadAssetDrawable(context, "uc.9game.icon_price.png"));
		
		// Added after the left column, so in the RelativeLayout the price badge is drawn on top of
		// it.
		rl.addView(price);
		
		ll.addView(rl);
		ll.addView(DrawableFactory.createSeparator(context));
		// The measured height covers both the text column, with its top margin, and the
		// fixed-height badge; the separator is excluded.
		rl.measure(0, 0);
		rowParams.height = rl.getMeasuredHeight();
		rl.setLayoutParams(rowParams);
		return ll;
	}
	
	/**
	 * Opens the asset at the given path and decodes it as a bitmap. Paths ending in ".9.png"
	 * become a NinePatchDrawable built from the bitmap's own chunk, and all others become a
	 * BitmapDrawable. Any exception is printed and null is returned, so callers must accept a null
	 * drawable.
	 */
	public static Drawable loadAssetDrawable(Context context, String path) {
		Drawable drawable = null;
        // try-with-resources closes the asset stream on both the success and the failure path.
        try (InputStream stream = context.getAssets().open(path)) {
        	Bitmap bitmap = BitmapFactory.decodeStream(stream);
        	if (path.endsWith(".9.png"))
        	{
    			// An empty Rect gives the nine-patch zero padding, and null leaves it without a
    			// source name.
    			drawable = new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk() , new Rect(), null);
        	}else{
        		drawable = new BitmapDrawable(bitmap);
        	}
        } catch (Exception ex) {  
           ex.printStackTrace();
        }  
		return drawable;
    }
}
