/*
 * Holds a lazily created singleton of game bitmaps that are all loaded up front on the first
 * getInstance call, from the application context: card backs, the 52 cards at two scales, six
 * chips, a fanned stack of backs, and the avatar faces with rounded-corner copies. Callers read
 * the public arrays directly by index.
 */
package com.talritia.teenpatti.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talritia.ggg.GGGApplication;
import com.talritia.ggg.payment.BitmapUtils;

public final class CardImageCache {
	public static CardImageCache getInstance() {
		if (instance == null) {
			Context context = GGGApplication.getInstance().getApplicationContext();
			instance = new CardImageCache(context);
		}
		return instance;
	}

	private static CardImageCache instance = null;
	/**
	 * cards[0] is not used, cards[1] to cards[52] hold the card images.
	 */
	public Bitmap[] cards;
	public Bitmap[] cardsSmall;
	public Bitmap cardBack;
	public Bitmap cardBackSmall;
	public Bitmap[] chips;
	public Bitmap stack;
	public Bitmap[] faces;
	public Bitmap[] roundedFaces;

	private CardImageCache(Context context) {
		Resources res = context.getResources();

		Bitmap src;
		cardBack = BitmapUtils.scale(BitmapUtils.loadAsset(context, "images/cards/card_back.png"), 0.95F);
		cardBackSmall = BitmapUtils.scale(cardBack, 0.5F);

		// 52 cards, index 0 unused
		cards = new Bitmap[53];
		for (int i = 1; i < 53; i++) {
			src = BitmapUtils.loadAsset(context, "images/cards/card" + i + ".png");
			cards[i] = BitmapUtils.scale(src,  0.95F);
		}
		
		chips = new Bitmap[6];
		for (int i=0; i<6; i++) {
			// The chips are read from chip0 to chip5 and kept unscaled.
			chips[i] = BitmapUtils.loadAsset(context, "images/chips/chip" + i + ".png");
		}
		
		stack = createTiledCardBack();

		cardsSmall = new Bitmap[55];
		// Only indices 1 to 52 are filled, matching cards.
		for (int i = 1; i < 53; i++) {
			src = BitmapUtils.loadAsset(context, "images/cards/card" + i + ".png");
			cardsSmall[i] = BitmapUtils.scale(src,  0.5F);
		}				
		
		faces = new Bitmap[9];
		// The faces come from drawables face1 to face8, and index 0 reuses face 1's bitmap.
		for(int i = 1; i < faces.length; i++) {
			faces[i] = BitmapUtils.decodeResource(context, res.getIdentifier("face" + i,
					"drawable", context.getPackageName()));
		}
		faces[0] = faces[1];

		roundedFaces = new Bitmap[faces.length];
		for(int i=0; i<roundedFaces.length; i++){
			src = faces[i];
			Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

			// A 15-pixel rounded rectangle, inset 3 px, is painted as a mask, and SRC_IN then
			// draws the face only where the mask is opaque, which leaves rounded corners and a 3
			// px transparent border.
			Canvas c = new Canvas(dest);
			Paint p = new Paint();
			int w = 3;
			Rect rect = new Rect(w, w, src.getWidth() - w, src.getHeight() - w);		
			RectF rectF = new RectF(rect);
			p.setAntiAlias(true);
			c.drawARGB(0, 0, 0, 0);
			p.setColor(0xff424242);
			c.drawRoundRect(rectF, 15, 15, p);
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(src, rect, rect, p);
			
			roundedFaces[i] = BitmapUtils.resize(dest, 80, 80);
			// The intermediate bitmap is recycled unless resize returned that same object.
			if(!dest.isRecycled() && roundedFaces[i] != dest){
				dest.recycle();
			}
		}
	}
	
	/**
	 * Draws 15 small card backs, each offset 3 px to the right of the last, so the width is the
	 * card width plus 42.
	 */
	private Bitmap createTiledCardBack(){
		int imageGap = 3;
		Bitmap dest = Bitmap.createBitmap(cardBackSmall.getWidth()+imageGap*14, cardBackSmall.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		for(int i=0,x=0; i<15; i++,x+=imageGap){
			canvas.drawBitmap(cardBackSmall, x, 0, null);
		}
		
		return dest;
	}
}
