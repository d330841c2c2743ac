// Stand-in for the Facebook Android SDK 3.x widget.WebDialog (see com.facebook.Session): no web
// page is shown; the invite dialog (RequestsDialogBuilder) completes as sent when shown: its
// listener gets, on the main thread, the request id ("request") and no error; with no open
// session it gets a FacebookException instead.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final Session session;
	private final OnCompleteListener listener;

	WebDialog(Session session, OnCompleteListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void show() {
		final Bundle values = new Bundle();
		final FacebookException error = session != null && session.isOpened() ? null
				: new FacebookException("session not open");
		// The request id is just the current time in milliseconds, not an id issued by Facebook.
		if (error == null) values.putString("request", String.valueOf(System.currentTimeMillis()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(values, error);
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Session session;
		private OnCompleteListener listener;

		/**
		 * Context and parameters, such as the invite message, are ignored here; the SDK builds its
		 * web dialog from them.
		 */
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, listener);
		}
	}
}
