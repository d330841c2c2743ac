/*
 * Handles a tap on a row of the dialog's preset list. The tapped position indexes
 * Config.chatMessages directly, so the list must show those lines in the same order, and nothing
 * is sent while dialog.tooSoon() is true.
 */
package com.talritia.teenpatti.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.talritia.ggg.payment.Config;

/** Sends the picked preset line. */
final class TextItemClickListener implements AdapterView.OnItemClickListener {
	final EmoticonDialog dialog;

	TextItemClickListener(EmoticonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!dialog.tooSoon()) {
			dialog.send(Config.chatMessages[position]);
		}
	}
}
