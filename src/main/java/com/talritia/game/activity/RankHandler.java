package com.talritia.game.activity;

import android.os.Handler;
import android.os.Message;

import com.talritia.ggg.adapter.FriendListAdapter;
import com.talritia.ggg.data.PlayerInfo;
import com.talritia.ggg.payment.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Shows the loaded rank list on the UI thread.
 */
final class RankHandler extends Handler {

	WeakReference<RankActivity> activityRef;

	RankHandler(RankActivity activity) {
		activityRef = new WeakReference<RankActivity>(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		RankActivity activity = activityRef.get();
		// A message still queued once the screen has been collected has nothing to act on.
		if (activity == null) {
			return;
		}
		switch (msg.what) {
		// Only message 1 is handled; each time it builds a new adapter from the current
		// rankEntries and replaces the list's adapter, so repeated replies do not stack entries.
		case 1: {
			ArrayList<PlayerInfo> top50RichList = activity.rankEntries;
			int type = msg.arg1;
			Logger.warning(activity.tag, "展示排行");
			final FriendListAdapter adp = new FriendListAdapter(activity);
			for (int i = 0; i < top50RichList.size(); i++) {
				Logger.warning(activity.tag,
						"name" + top50RichList.get(i).getCity());
				adp.add(top50RichList.get(i));
			}
			activity.rankList.setAdapter(adp);
			break;
		}
		default:
			break;
		}
	}

}
