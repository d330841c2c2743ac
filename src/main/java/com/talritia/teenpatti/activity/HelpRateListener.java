/*
 * On click, opens this app's store page, falling back to the web store page when no app handles
 * market links, then shows the help_rate_tip toast.
 */
package com.talritia.teenpatti.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.ui.ToastUtil;
import com.talritia.teenpatti.R;

final class HelpRateListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpRateListener(HelpActivity helpActivity) {
		this.activity = helpActivity;
	}

	@Override
	public final void onClick(View view) {
		SoundManager.getInstance().play(R.raw.bits);
		Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store screen out of the back stack, and MULTIPLE_TASK with
		// NEW_DOCUMENT opens it as a separate task.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
		Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
		Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		    
	    try {
	        activity.startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	        activity.startActivity(new Intent(Intent.ACTION_VIEW,
	        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
	    }
	    
	    // startActivity returns without waiting, so on either path the toast shows right away.
	    ToastUtil.show(activity, activity.getString(R.string.help_rate_tip));
	}
}
