/*
 * Click listener for a Game1Activity: each click plays R.raw.bits and dismisses all dialogs,
 * changing no game state.
 */
package com.talritia.teenpatti.activity;

import android.view.View;

import com.talritia.ggg.common.DialogUtils;
import com.talritia.ggg.common.SoundManager;
import com.talritia.teenpatti.R;

final class Game1ExitCancelListener implements View.OnClickListener
{
	final Game1Activity activity;

	Game1ExitCancelListener(Game1Activity game1Activity)
	{
		this.activity = game1Activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Plays the click sound, then closes every open dialog.
		SoundManager.getInstance().play(R.raw.bits);
		
		DialogUtils.dismissAll();
	}

}
