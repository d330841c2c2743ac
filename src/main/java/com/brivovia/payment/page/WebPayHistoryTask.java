/*
 * Runnable that notifyPayResult hands to TaskRunner; it calls HistoryOrderManager.handleAction
 * with the page's context and 2, and ignores any exception.
 */
package com.brivovia.payment.page;

import com.brivovia.payment.sdk.order.HistoryOrderManager;

class WebPayHistoryTask implements Runnable {
	WebPayHistoryTask(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void run() {
		try {
			HistoryOrderManager.handleAction(page.context, 2);
		} catch (Exception e) { }
	}
}
