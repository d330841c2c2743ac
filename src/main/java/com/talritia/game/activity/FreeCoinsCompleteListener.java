/*
 * Listens for the end of a Facebook web dialog on the free-coins screen. When the dialog ends
 * without an exception, it posts message 2, which FreeCoinsHandler treats as an invite reward.
 */
package com.talritia.game.activity;

import android.os.Bundle;
import android.os.Message;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

final class FreeCoinsCompleteListener implements
		WebDialog.OnCompleteListener {

	final FreeCoinsActivity activity;


	FreeCoinsCompleteListener(FreeCoinsActivity freecoinsactivity) {

		activity = freecoinsactivity;
	}


	@Override
	public final void onComplete(Bundle bundle, FacebookException exception) {

		// Any non-null exception ends here with no reward message sent.
		if (exception == null) {
			Message message1 = new Message();
			message1.what = 2;
			// The message goes through the handler of the singleton instance, not through the
			// stored activity field.
			FreeCoinsActivity.getInstance().handler.sendMessage(message1);

		}
	}

}
