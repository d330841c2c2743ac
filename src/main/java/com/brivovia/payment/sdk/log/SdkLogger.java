/*
 * Front end for SDK logging. Every level writes to Android logcat under the caller's tag when
 * debugEnabled is set. info, error and warning also send a report to the server regardless of that
 * flag. enqueue builds that report and sends it through LogUploader on GlobalVars.asyncHandler.
 * After a successful send, it drains entries that LogCache held from earlier failures. debug and
 * debugInfo stay local.
 */
package com.brivovia.payment.sdk.log;

import android.util.Log;

import com.brivovia.payment.sdk.config.GlobalVars;

import java.util.ArrayList;
import java.util.List;

public class SdkLogger {
	static public String TAG = "IPS";
	static public boolean debugEnabled = false;
	public static final int TYPE_ERROR = 1;
	public static final int TYPE_ACTION = 2;
	/**
	 * Both are created on the first enqueue call from GlobalVars.appContext.
	 */
	static LogUploader uploader;
	static LogCache cache;

	/**
	 * Logs info infomation
	 */
	public static void info(String tag, String msg) {
		// Null or empty messages are dropped, both from logcat and from upload.
		if (null == msg || "".equalsIgnoreCase(msg)) {
			return;
		}
		if (debugEnabled) {
			Log.i(tag, msg);
		}
		enqueue(msg, null, TYPE_ACTION);
	}

	private static void enqueue(final String report, final String
			errorCode, final int type) {
		if (uploader == null) {
			uploader = new LogUploader(GlobalVars.appContext);
		}
		if (cache == null) {
			cache = LogCache.getInstance(GlobalVars.appContext);
		}
		// The report is built inside run, so its timestamp is when the handler runs the task, not
		// when the caller logged.
		GlobalVars.asyncHandler.post(new Runnable() {

			@Override
			public void run() {
				boolean isSucceeded = false;

				if (type == TYPE_ERROR) {
					String errorReport = LogFormatter.buildErrorReport(report, errorCode);
					isSucceeded = uploader.sendLog(LogUploader.logUrl(), type, errorReport);
				}

				if (type == TYPE_ACTION) {
					String actionReport = LogFormatter.buildActionReport(report);
					isSucceeded = uploader.sendLog(LogUploader.logUrl(), type, actionReport);
				}

				if (isSucceeded) {
					// A successful send shows the server is reachable, so queued entries are
					// retried. The live queue is copied, then cleared, so entries added meanwhile
					// are kept apart. On failure the copy is restored to the queue.
					if (cache.getPendingCount() > 0) {
						List<String> pendingLogs = new ArrayList<String>();
						pendingLogs.addAll(cache.getPendingLogs());
						cache.clearPendingLogs();
						boolean sentLogBatch = uploader.sendLogBatch(LogUploader.logUrl(), pendingLogs);
						if (!sentLogBatch) {
							cache.restoreLogs(pendingLogs);
						}
					}
				}

			}
		});

	}

	/**
	 * Log error and send the error info to server
	 */
	public static void error(String tag, String msg) {
		if (null == msg || "".equalsIgnoreCase(msg)) {
			return;
		}
		if (debugEnabled) {
			Log.e(tag, msg);

		}
		// Errors are sent with errcode=error in the report.
		enqueue(
				msg, "error",
				TYPE_ERROR);
	}

	/**
	 * Logs debug infomation
	 */
	public static void debug(String tag, String msg) {
		if (null == msg || "".equalsIgnoreCase(msg)) {
			return;
		}
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Logs detail infomation
	 */
	public static void debugInfo(String tag, String msg) {
		if (null == msg || "".equalsIgnoreCase(msg)) {
			return;
		}
		if (debugEnabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * Logs warning infomation
	 */

	public static void warning(String tag, String msg) {
		if (null == msg || "".equalsIgnoreCase(msg)) {
			return;
		}
		if (debugEnabled) {
			Log.w(tag, msg);
		}
		// Warnings use the error type and differ only by errcode=warning.
		enqueue(
				msg, "warning",
				TYPE_ERROR);
	}
}
