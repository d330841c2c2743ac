// Stand-in for the Facebook Android SDK 3.x widget.WebDialog (see com.facebook.Session): no web
// page is shown; the invite (RequestsDialogBuilder) or share (FeedDialogBuilder) dialog completes
// as sent when shown: its listener gets, on the main thread, the request id ("request") or post
// id ("post_id") and no error; with no open session it gets a FacebookException instead.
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
	private final String resultKey;
	private final OnCompleteListener listener;

	WebDialog(Session session, String resultKey, OnCompleteListener listener) {
		this.session = session;
		this.resultKey = resultKey;
		this.listener = listener;
	}

	public void show() {
		final Bundle values = new Bundle();
		final FacebookException error = session != null && session.isOpened() ? null
				: new FacebookException("session not open");
		if (error == null) values.putString(resultKey, String.valueOf(System.currentTimeMillis()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) listener.onComplete(values, error);
			}
		});
	}

	public static class Builder<T extends Builder<T>> {
		final Session session;
		final String resultKey;
		OnCompleteListener listener;

		Builder(Session session, String resultKey) {
			this.session = session;
			this.resultKey = resultKey;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}

		public WebDialog build() {
			return new WebDialog(session, resultKey, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, "request");
		}
	}

	public static class FeedDialogBuilder extends Builder<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(session, "post_id");
		}
	}
}
