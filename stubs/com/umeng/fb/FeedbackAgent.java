// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): a feedback service is not
// rebuilt. The user's contact is kept in the app's preferences ("umeng_fb", key "contact", a JSON
// object), and the feedback screen is the plain FeedbackActivity, which keeps what is sent there.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	/** The stored user info, or null when none was set. */
	public UserInfo getUserInfo() {
		String stored = prefs(context).getString("contact", null);
		if (stored == null) return null;
		UserInfo info = new UserInfo();
		Map<String, String> contact = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(stored);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				contact.put(key, json.getString(key));
			}
		} catch (Exception e) {
			return null;
		}
		info.setContact(contact);
		return info;
	}

	public void setUserInfo(UserInfo info) {
		Map<String, String> contact = info.getContact();
		String stored = contact == null ? null : new JSONObject(contact).toString();
		prefs(context).edit().putString("contact", stored).commit();
	}
}
