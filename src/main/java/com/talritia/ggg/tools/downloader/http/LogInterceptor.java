/*
 * Logs outgoing HTTP requests through android.util.Log when the helper has a LogConfig and the
 * platform allows that tag and level. The config is read on every request, so setting or clearing
 * it takes effect from the next request. Only HttpUriRequest instances are printed, because they
 * are what toLogString accepts.
 */
package com.talritia.ggg.tools.downloader.http;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

// 请求拦截器，日志开启时打印请求
final class LogInterceptor implements HttpRequestInterceptor {
	final HttpClientHelper context;

	private LogInterceptor(HttpClientHelper context) {
		this.context = context;
	}

	LogInterceptor(HttpClientHelper context, byte b) {
		this(context);
	}

	public final void process(HttpRequest request, HttpContext context) {
		// 当前tag和级别允许输出日志时打印请求
		LogConfig logConfig = this.context.logConfig;
		if (logConfig != null && Log.isLoggable(logConfig.tag, logConfig.level)
				&& (request instanceof HttpUriRequest))
			Log.println(logConfig.level, logConfig.tag,
					HttpClientHelper.toLogString((HttpUriRequest) request));
	}
}
