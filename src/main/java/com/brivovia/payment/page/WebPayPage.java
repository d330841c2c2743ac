/*
 * Shows the pay_url extra in a BridgeWebView and tracks the outcome with two flags. The view's
 * draw, back, result and scroll callbacks come back to this page: draws grow the view through
 * heightHandler, back reports false, and a result sets payDone. Whichever comes first, the result
 * callback or onDestroy, queues one pending order record from trade_id, order_time and ext_info,
 * sets orderSubmitted and starts the history task. onResume clears both flags for a new round.
 * payDone decides whether back and auto-close pass false or true to sendResult.
 */
package com.brivovia.payment.page;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.util.TaskRunner;
import com.brivovia.payment.sdk.web.AppCacheChromeClient;
import com.brivovia.payment.sdk.web.BridgeChromeClient;
import com.brivovia.payment.sdk.web.BridgeWebView;
import com.brivovia.payment.sdk.web.PayWebViewClient;
import com.brivovia.payment.sdk.config.GlobalVars;

import java.util.HashMap;

import org.json.JSONObject;

public class WebPayPage extends BasePage {
	LinearLayout.LayoutParams webParams;
	protected BridgeWebView webView;
	protected WebViewClient webViewClient;
	/**
	 * Stops the pending order record from being queued twice; WebPayResultCallback shares it.
	 */
	boolean orderSubmitted;
	/**
	 * Set by WebPayResultCallback and read by isBackEnabled and isAutoClose.
	 */
	boolean payDone = false;

	public WebPayPage() {
		this.orderSubmitted = false;

		this.pageCode = ResultCodes.PAGE_WEB_PAY;
	}

	/**
	 * Built with the page, so it binds to the looper of the thread that constructs the page.
	 */
	final Handler heightHandler = new WebPayHeightHandler(this);

	private View buildWebView(Context context) {
		this.webParams = new LinearLayout.LayoutParams(-1, -1);
		// API level 7 and above gets AppCacheChromeClient; older levels get the plain
		// BridgeChromeClient.
		BridgeChromeClient webChromeClient = Build.VERSION.SDK_INT >= 7 ? new AppCacheChromeClient(context) : new BridgeChromeClient(context);
		this.webViewClient = new PayWebViewClient(context);
		Bundle param = getExtras();
		String url = param.getString("pay_url");
		this.webView = new BridgeWebView(context, webChromeClient, this.webViewClient);
		this.webView.setDrawCallback(new WebPayDrawCallback(this));
		this.webView.setBackCallback(new WebPayBackCallback(this));
		this.webView.setResultCallback(new WebPayResultCallback(this));
		this.webView.setScrollCallback(new WebPayExitCallback(this));
		// The web view is set up after all four callbacks are attached and before any URL loads.
		this.webView.setupWebView();
		// With a missing or empty pay_url, nothing is loaded and the extras go to the fail page.
		if (!TextUtils.isEmpty(url)) {
			this.webView.loadUrl(url);
		} else
			this.sendMessage(ResultCodes.PAGE_FAIL, param, this.pageCode);
		this.webView.setLayoutParams(this.webParams);
		return this.webView;
	}

	/**
	 * synchronized, so the result callback and onDestroy never run this at the same time for one
	 * page.
	 */
	final synchronized void notifyPayResult() {
		TaskRunner.execute(new WebPayHistoryTask(this));
	}

	@Override
	protected void configureText(TextView view) {
		// The title comes from the pay_title extra; if that is absent, it is cleared to empty
		// text.
		if (getExtras().containsKey("pay_title"))
			view.setText(getExtras().getString("pay_title"));
		else
			view.setText("");
	}

	@Override
	protected View createContentView(Context context) {
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		View webView = buildWebView(context);

		contentLayout.addView(webView);

		return contentLayout;
	}

	@Override
	protected void prepareView(Context context) {
	}

	@Override
	protected void onPageReady(Context context) {
	}

	@Override
	public boolean isBackEnabled() {
		// With payDone set, back passes false to sendResult; otherwise it passes true. It returns
		// true either way.
		if (this.payDone)
			sendResult(false);
		else {
			sendResult(true);
		}
		return true;
	}

	@Override
	public void updateLayout(Context context) {
		// Sets the height to the rendered content height, e.g. 800 at scale 1.5 gives 1200. Unlike
		// heightHandler, this can shrink the view.
		this.webParams.height = ((int) (this.webView.getContentHeight() * this.webView.getScale()));
		this.webView.setLayoutParams(this.webParams);
	}

	@Override
	public boolean isAutoClose() {
		// Same rule as back: false once payDone is set, true otherwise.
		if (this.payDone)
			sendResult(false);
		else {
			sendResult(true);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both flags reset on every resume, so a later result or destroy can queue a new record.
		this.payDone = false;
		this.orderSubmitted = false;
	}

	@Override
	public void onDestroy() {
		// Builds the same record as WebPayResultCallback: a map from trade_id to a JSON object
		// with isQuery false, orderId, order_time and ext_info. A missing extra leaves its key
		// out, since JSONObject.put with null removes the mapping. Any exception skips the rest
		// and leaves orderSubmitted false.
		if (!this.orderSubmitted) {
			try {
				HashMap tradeTimeList = new HashMap();
				JSONObject obj = new JSONObject();
				obj.put("isQuery", false);
				obj.put("orderId", getExtras().getString("trade_id"));
				obj.put("order_time", getExtras().getString("order_time"));
				obj.put("ext_info", getExtras().getString("ext_info"));
				tradeTimeList.put(getExtras().getString("trade_id"), obj);
				GlobalVars.pendingResponses.add(tradeTimeList);
				this.orderSubmitted = true;
				notifyPayResult();
			} catch (Exception e) {
			}
		}
		// super.onDestroy runs whether or not the record was queued.
		super.onDestroy();
	}
}
