/*
 * A grid tap becomes a bracketed expression name sent through the dialog, unless tooSoon says to
 * wait. The grid order must match Config.expressionNames.
 */
package com.talritia.teenpatti.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.talritia.ggg.payment.Config;

/** Sends the picked expression as "[expr_N]", which the tables show as that image. */
final class ExpressionItemClickListener implements AdapterView.OnItemClickListener {
	final EmoticonDialog dialog;

	ExpressionItemClickListener(EmoticonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!dialog.tooSoon()) {
			dialog.send("[" + Config.expressionNames[position] + "]");
		}
	}
}
