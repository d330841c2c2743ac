/*
 * The trimmed input is sent through the dialog when it is non-empty and not too soon.
 */
package com.talritia.teenpatti.dialog;

import android.view.View;

/** Sends the typed line, if any. */
final class SendButtonListener implements View.OnClickListener {
	final EmoticonDialog dialog;

	SendButtonListener(EmoticonDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String text = dialog.messageInput.getText().toString().trim();
		// Because && short-circuits, tooSoon is never checked for blank or whitespace-only input.
		if (text.length() > 0 && !dialog.tooSoon()) {
			dialog.send(text);
		}
	}
}
