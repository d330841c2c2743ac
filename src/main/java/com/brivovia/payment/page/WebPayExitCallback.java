/*
 * Scroll callback that posts WebPayScrollRunnable to SDKActivity's scroll view, so the scroll to
 * the top runs on the UI thread. Any exception is printed.
 */
package com.brivovia.payment.page;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.sdk.SDKActivity;

class WebPayExitCallback implements Callback {
	WebPayExitCallback(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void onResult(Object... params) {
		try {
			SDKActivity.scrollView.post(new WebPayScrollRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
