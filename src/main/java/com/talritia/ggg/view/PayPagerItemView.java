/*
 * Builds one pay-centre page in code as a clickable vertical column of two centred text views.
 * setData fills the views from a map, and each call overwrites the previous text.
 */
package com.talritia.ggg.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritia.ggg.R;

import java.util.HashMap;

/**
 * One page of the pay centre: the price in Rs and the chips it buys.
 */
public class PayPagerItemView extends LinearLayout {
	private final TextView amountText;
	private final TextView coinText;

	public PayPagerItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.lobby_pay_page);
		setClickable(true);
		amountText = new TextView(context);
		// setTextSize with one argument uses sp, so 24 here and 16 below scale with the font
		// setting.
		amountText.setTextSize(24);
		amountText.setTextColor(Color.BLACK);
		coinText = new TextView(context);
		coinText.setTextSize(16);
		coinText.setTextColor(Color.rgb(0x8B, 0x45, 0x13));
		addView(amountText);
		addView(coinText);
	}

	public void setData(HashMap<String, Integer> data) {
		// For example payAmount 100 and payCoinNum 5000 show "Rs 100" and "5000 chips"; a missing
		// key shows the word null.
		amountText.setText("Rs " + data.get("payAmount"));
		coinText.setText(data.get("payCoinNum") + " chips");
	}
}
