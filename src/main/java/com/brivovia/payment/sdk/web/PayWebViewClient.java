/*
 * Keeps every link the pages open inside this web view.
 */
package com.brivovia.payment.sdk.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the payment pages' links inside the SDK's web view.
 */
public class PayWebViewClient extends WebViewClient {
	final Context context;

	public PayWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loadUrl tells the WebView the load was handled, so no outside
		// browser is started.
		view.loadUrl(url);
		return true;
	}
}
