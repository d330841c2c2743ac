/*
 * A full-screen dialog showing the current table's boot amount, blind-round limit and pot limit,
 * all built from AppData's current TableConfig in the constructor. The text is fixed at
 * construction and does not update if the table changes while the dialog is open. Every
 * construction replaces the static instance, and both buttons only dismiss.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritia.ggg.data.AppData;
import com.talritia.ggg.data.TableConfig;
import com.talritia.teenpatti.R;

/**
 * Fullscreen popup listing the current table's rules. Each construction overwrites the static
 * instance, so getInstance returns the latest dialog, even after it is dismissed.
 */
public final class TableRulesDialog extends Dialog implements View.OnClickListener {
	/**
	 * This holds null until the first dialog is built; after that it holds the most recent one.
	 */
	public static TableRulesDialog instance;
	private final ImageView closeIcon;
	private final TextView okButton;
	private final TextView rulesText;
	private final TableConfig tableConfig;

	public TableRulesDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		setContentView(R.layout.dialog_rules);

		instance = this;

		rulesText = (TextView) findViewById(R.id.tv_rules_content);
		okButton = (TextView) findViewById(R.id.btn_ok);
		closeIcon = (ImageView) findViewById(R.id.imgbtn_close);

		closeIcon.setOnClickListener(this);
		okButton.setOnClickListener(this);

		// getCurrentTable must return a table here, or the getters below throw.
		tableConfig = AppData.getInstance().getCurrentTable();

		// Each rule line ends with CRLF except the last sentence, which has no trailing break.
		String rulesString = "";
		// Each label is printed next to the getter it is paired with here: the boot amount uses
		// getEntryFee, and max blind rounds uses getTurnTime.
		rulesString = new StringBuilder(String.valueOf(rulesString)).append("Boot amount:").append(tableConfig.getEntryFee()).append("\r\n").toString();
		rulesString = new StringBuilder(String.valueOf(rulesString)).append("Max blind rounds:").append(tableConfig.getTurnTime()).append("\r\n").toString();
		// The max table pot and the forced-show threshold below both print getLevel(), so they
		// always show the same number.
		rulesString = new StringBuilder(String.valueOf(rulesString)).append("Max table pot :").append(tableConfig.getLevel()).append("\r\n").toString();
		rulesString = new StringBuilder(String.valueOf(rulesString)).append("When pot amount reach ").append(tableConfig.getLevel())
				.append(",\r\nevery player in the game will be forced to show.").toString();

		rulesText.setText(rulesString);
	}

	/**
	 * This returns the most recently built dialog, or null if none has been built yet.
	 */
	public final static TableRulesDialog getInstance() {
		return instance;
	}

	@Override
	public final void onClick(View view) {
		// OK and close both only dismiss; clicks from other views are ignored.
		switch (view.getId()) {
		case R.id.btn_ok:
			dismiss();
			break;
		case R.id.imgbtn_close:
			dismiss();
			break;
		default:
			break;
		}
	}
}
