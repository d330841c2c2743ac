// Stand-in for the Facebook Android SDK 3.x Session (com.facebook.Session): a sign-in service is
// not rebuilt. A session opens for the user that assets/facebook.properties on this machine names
// (id, name; friends lists "id:name" pairs, comma separated); no Facebook server is reached.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session active;
	final Properties user = new Properties();
	private SessionState state = SessionState.CLOSED;

	/** Opens the session for the configured user; the callback runs on the main thread. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		Exception error = null;
		try {
			InputStream in = activity.getAssets().open("facebook.properties");
			session.user.load(in);
			in.close();
		} catch (Exception e) {
			error = e;
		}
		if (error == null && session.user.getProperty("id", "").length() == 0)
			error = new FacebookException("no user id in facebook.properties");
		// The state is final before the callback runs; this stub never passes through the SDK's
		// OPENING state.
		session.state = error == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
		active = session;
		final Exception failure = error;
		post(new Runnable() {
			public void run() {
				if (callback != null) callback.call(session, session.state, failure);
			}
		});
		return session;
	}

	public static Session getActiveSession() {
		return active;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public SessionState getState() {
		return state;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		user.clear();
		if (active == this) active = null;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
