// Stand-in for the Facebook Android SDK 3.x widget.LoginButton (see com.facebook.Session): a
// plain button that logs out: it closes the active session and reports CLOSED to its callback.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

public class LoginButton extends Button implements View.OnClickListener {
	private Session.StatusCallback callback;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log out");
		setOnClickListener(this);
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		Session session = Session.getActiveSession();
		if (session != null) session.closeAndClearTokenInformation();
		if (callback != null) callback.call(session, SessionState.CLOSED, null);
	}
}
