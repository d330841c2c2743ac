/*
 * On click, opens the feedback screen and adds the current user's UID to the feedback user info as
 * the "plain" contact entry.
 */
package com.talritia.teenpatti.activity;

import android.view.View;

import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.data.AppData;
import com.talritia.teenpatti.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

final class HelpFeedbackListener implements View.OnClickListener {
	final HelpActivity activity;

	HelpFeedbackListener(HelpActivity helpActivity) {
		this.activity = helpActivity;
	}

	@Override
	public final void onClick(View view) {
		SoundManager.getInstance().play(R.raw.bits);
		FeedbackAgent agent = new FeedbackAgent(activity);
		agent.startFeedbackActivity();
		
		UserInfo userInfo = agent.getUserInfo();
		// A null user info or contact map is replaced with a new one, so the UID entry is always
		// written; any existing "plain" entry is overwritten.
		if (userInfo==null) userInfo = new UserInfo();
		Map<String, String> contact = userInfo.getContact();
		if (contact==null) contact = new HashMap<String, String>();
		contact.put("plain", "UID: " + AppData.getInstance().userInfo.getUid());
		userInfo.setContact(contact);
		agent.setUserInfo(userInfo);
	}
}
