/*
 * Applies heights that WebPayDrawCallback posts in Message.what, growing the web view and
 * SDKActivity's content container to the same value and never shrinking them. It uses Handler's
 * no-argument constructor, so it runs on the looper of the thread that built the WebPayPage.
 */
package com.brivovia.payment.page;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.brivovia.payment.sdk.SDKActivity;

class WebPayHeightHandler extends Handler {
	WebPayHeightHandler(WebPayPage webPayPage) {
		this.page = webPayPage;
	}

	final WebPayPage page;

	@Override
	public void handleMessage(Message msg) {
		int newHeight = msg.what;
		LinearLayout.LayoutParams webParams = (LinearLayout.LayoutParams) page.webView.getLayoutParams();
		// Checked again because several messages can queue before the first one is handled.
		if (newHeight > webParams.height) {
			webParams.height = newHeight;
			page.webView.setLayoutParams(webParams);
			LinearLayout.LayoutParams activityParams = (LinearLayout.LayoutParams) SDKActivity.contentContainer.getLayoutParams();
			activityParams.height = msg.what;
			SDKActivity.contentContainer.setLayoutParams(activityParams);
		}
	}
}
