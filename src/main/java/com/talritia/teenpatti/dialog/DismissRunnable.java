/*
 * Dismisses the CheckinDialog that the animation listener holds, one second after the stamp
 * animation ends.
 */
package com.talritia.teenpatti.dialog;

final class DismissRunnable implements Runnable {
	final CheckinAnimationListener listener;
	
	DismissRunnable(CheckinAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.dialog.dismiss();
	}
}
