/*
 * Scrolls SDKActivity's shared scroll view back to its top-left corner; WebPayExitCallback posts
 * it.
 */
package com.brivovia.payment.page;

import com.brivovia.payment.sdk.SDKActivity;

class WebPayScrollRunnable implements Runnable {
	WebPayScrollRunnable(WebPayExitCallback webPayExitCallback) {
		this.exitCallback = webPayExitCallback;
	}

	final WebPayExitCallback exitCallback;

	@Override
	public void run() {
		SDKActivity.scrollView.scrollTo(0, 0);
	}
}
