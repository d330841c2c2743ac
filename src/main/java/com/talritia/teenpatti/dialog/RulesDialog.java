/*
 * A full-screen dialog that lists GameConstants.handRankNames as numbered lines. Any tap on OK or
 * close dismisses it.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talritia.teenpatti.R;
import com.talritia.teenpatti.deal.GameConstants;

/** The hand ranking, best first (the table's fourth side icon); TableRulesDialog shows the table's limits. */
public final class RulesDialog extends Dialog implements View.OnClickListener {
	public RulesDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.dialog_rules);
		StringBuilder text = new StringBuilder("Hands, best first:");
		// Index 0 is skipped, so the printed number equals the array index: names {x, A, B} print
		// "1. A" and "2. B".
		for (int i = 1; i < GameConstants.handRankNames.length; i++) {
			text.append("\r\n").append(i).append(". ").append(GameConstants.handRankNames[i]);
		}
		((TextView) findViewById(R.id.tv_rules_content)).setText(text);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.imgbtn_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// OK and close share this handler and both only dismiss.
		dismiss();
	}
}
