/*
 * A gift grid for one seat. onCreate concatenates the five GameConstants gift groups in a fixed
 * order into items and maps each gift to a row of image resource, name, price and a discount of
 * "0". A SimpleAdapter binds those rows to the item layout. Taps go to PickerItemClickListener,
 * which reads this dialog's items and seat.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.talritia.teenpatti.R;
import com.talritia.teenpatti.deal.GameConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Gift shop for one seat: every gift of GameConstants with its image gift_<id> and price. Picking
 * one opens AmountDialog (PickerItemClickListener).
 */
public final class ItemPickerDialog extends Dialog {
	final Context activity;
	/** The seat the gift goes to. */
	final int seat;
	long lastClickTime;
	/** The gifts shown, { id, name, price } each, in grid order. */
	final List<String[]> items = new ArrayList<String[]>();

	public ItemPickerDialog(Context context, int seat) {
		super(context, R.style.app_theme);
		this.activity = context;
		this.seat = seat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_picker);
		// The group order fixes the grid order: butterflies first, then flowers, food, jewelry and
		// decorations.
		for (String[][] group : new String[][][] { GameConstants.butterflyItems, GameConstants.flowerItems, GameConstants.foodItems,
				GameConstants.jewelryItems, GameConstants.decorationItems }) {
			items.addAll(Arrays.asList(group));
		}
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String[] item : items) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			// getIdentifier returns 0 when no drawable gift_<id> exists, so that row shows no
			// image.
			row.put("image", activity.getResources().getIdentifier("gift_" + item[0], "drawable", activity.getPackageName()));
			row.put("name", item[1]);
			row.put("price", item[2]);
			// Every gift is shown with a discount of "0".
			row.put("discount", "0");
			rows.add(row);
		}
		GridView grid = (GridView) findViewById(R.id.itemGrid);
		// The key and view-id arrays pair up by position, so "image" fills iv_item and "discount"
		// fills tv_discount.
		grid.setAdapter(new SimpleAdapter(activity, rows, R.layout.item_picker_item, new String[] { "image", "name", "price", "discount" },
				new int[] { R.id.iv_item, R.id.tv_name, R.id.tv_value, R.id.tv_discount }));
		grid.setOnItemClickListener(new PickerItemClickListener(this));
	}
}
