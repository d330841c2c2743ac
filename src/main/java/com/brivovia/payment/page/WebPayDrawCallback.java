/*
 * Draw callback that turns the web content's rendered height into a resize request for the page's
 * heightHandler, but only when the height grows.
 */
package com.brivovia.payment.page;

import android.widget.LinearLayout;

import com.brivovia.payment.api.Callback;

class WebPayDrawCallback implements Callback {
	WebPayDrawCallback(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void onResult(Object... params) {
		// Content height times scale gives view pixels; for example, 800 at scale 1.5 gives 1200.
		int newHeight = (int) (page.webView.getContentHeight() * page.webView.getScale());
		// Zero means nothing has rendered yet, so no resize is requested.
		if (newHeight == 0) {
			return;
		}
		LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams) page.webView.getLayoutParams();
		// The height travels in Message.what. The layout height starts at -1 (MATCH_PARENT), so
		// the first positive height always passes this check.
		if (newHeight > webParams.height)
			page.heightHandler.sendEmptyMessage(newHeight);
	}
}
