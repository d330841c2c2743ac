/*
 * Reacts to Facebook session status changes on the splash screen. A failed login dismisses the
 * loading state and shows an error toast. An opened session starts two independent asynchronous
 * requests, one for the user's profile and one for up to 25 friends. Any state that is neither
 * failed nor open does nothing.
 */
package com.talritia.game.activity;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.talritia.ggg.R;
import com.talritia.ggg.common.AppState;
import com.talritia.ggg.data.LoginInfo;
import com.talritia.ggg.ui.ToastUtil;

final class FacebookSessionCallback implements com.facebook.Session.StatusCallback {

	final SplashActivity activity;


	private FacebookSessionCallback(SplashActivity splashActivity) {

		activity = splashActivity;
	}


	FacebookSessionCallback(SplashActivity splashActivity, byte byte0) {

		this(splashActivity);
	}


	@Override
	public final void call(Session session, SessionState sessionstate,
			Exception exception) {

		if (sessionstate == SessionState.CLOSED_LOGIN_FAILED) {

			AppState.dismiss();
			ToastUtil.showError(activity,
					activity.getString(R.string.fb_login_failed));
		} else if (session.isOpened()) {
			// Any loading dialog is dismissed first, then shown again below with the logging-in
			// message.
			AppState.dismiss();
			LoginInfo user = new LoginInfo();
			try {
				com.facebook.Request request;
				AppState.loadingMessage = activity.getString(R.string.fb_logging_in);
				AppState.show();
				// The profile request fills this fresh LoginInfo through FacebookUserCallback. The
				// friends query runs in its own batch, so the two callbacks may complete in either
				// order.
				request = Request.newMeRequest(session, new FacebookUserCallback(this,user));
				Request.executeBatchAsync(request);

				Bundle pparams = new Bundle();
				pparams.putString("q","SELECT uid, name, pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me() LIMIT 25)");
				request = new Request(session, "/fql", pparams,HttpMethod.GET, null);
				request.setCallback(new FacebookFriendsCallback(this));
				Request.executeBatchAsync(request);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
}
