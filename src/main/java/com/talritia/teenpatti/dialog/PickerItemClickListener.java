/*
 * Handles taps in ItemPickerDialog's item list: it ignores taps less than one second after the
 * last accepted tap, reads the tapped row's price and discount text, opens an AmountDialog for the
 * item's id and target seat, then closes the picker.
 */
package com.talritia.teenpatti.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.activity.Game3Activity;

final class PickerItemClickListener implements AdapterView.OnItemClickListener {
	final ItemPickerDialog owner;

	PickerItemClickListener(ItemPickerDialog dialog) {
		owner = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		long time = System.currentTimeMillis();
		// For example, a tap at 5800 ms after one accepted at 5000 ms is ignored; lastClickTime
		// stays 5000, so the next tap is measured from there.
		if (time - owner.lastClickTime < 1000) {
			return;
		}
		owner.lastClickTime = time;

		SoundManager.getInstance().playSound(R.raw.tap);

		// The price text must be a plain integer; any other text makes parseInt throw
		// NumberFormatException.
		int coins = Integer.parseInt((String) ((TextView) view.findViewById(R.id.tv_value)).getText());
		int discount = 0;
		// In Game3Activity no discount is read, so it stays 0.
		if (!(owner.activity instanceof Game3Activity)) {
			discount = Integer.parseInt((String) ((TextView) view.findViewById(R.id.tv_discount)).getText());
		}
		// The item id is the first string of the item row at the tapped position, parsed as an
		// int.
		new AmountDialog(owner.activity, coins, owner.seat, discount,
				Integer.parseInt(owner.items.get(position)[0])).show();

		owner.dismiss();
	}
}
