/*
 * Back callback for the web pay view: ignores its arguments and calls the page's
 * sendResult(false).
 */
package com.brivovia.payment.page;

import com.brivovia.payment.api.Callback;

class WebPayBackCallback implements Callback {
	WebPayBackCallback(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void onResult(Object... params) {
		page.sendResult(false);
	}
}
