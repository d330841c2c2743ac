// Stand-in for the Facebook Android SDK 3.x SessionState (see Session).
package com.facebook;

public enum SessionState {
	/**
	 * Lacks the SDK's CREATED, CREATED_TOKEN_LOADED and OPENING states.
	 */
	OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
