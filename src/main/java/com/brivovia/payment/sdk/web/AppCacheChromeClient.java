/*
 * Chrome client that keeps the base progress-dialog behaviour and raises the app cache quota
 * whenever it is exceeded.
 */
package com.brivovia.payment.sdk.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * 应用缓存空间不足时扩大配额的浏览器事件处理类
 *
 */
public class AppCacheChromeClient extends BridgeChromeClient {

	public AppCacheChromeClient(Context context) {
		super(context);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	@TargetApi(5)
	public void onReachedMaxAppCacheSize(long requestedSize, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		// The new quota is twice the requested size, so a 4 MB request is granted 8 MB, which
		// leaves headroom before the limit is reached again.
		quotaUpdater.updateQuota(requestedSize * 2);
	}

}
