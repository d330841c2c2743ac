/*
 * Posts a download's progress notification at the given percent. The task listener starts this
 * thread when its throttle allows, and reuses the task's notification id.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

import com.talritia.ggg.payment.AppUtils;

// 更新下载进度通知
final class ProgressNotifyThread extends Thread {
	/**
	 * Posts the progress notification on its own thread rather than the callback's. A failure is
	 * only printed.
	 */
	private final String imageUrl;
	private final String title;
	private final String brief;
	private final Intent intent;
	private final int notificationId;
	private final int progress;
	final DownloadTaskListener listener;

	ProgressNotifyThread(DownloadTaskListener listener, String imageUrl, String title, String brief, Intent intent,
			int notificationId, int progress) {
		super();
		this.listener = listener;
		this.imageUrl = imageUrl;
		this.title = title;
		this.brief = brief;
		this.intent = intent;
		this.notificationId = notificationId;
		this.progress = progress;
	}

	public final void run() {
		try {
			// The context comes through the listener's manager, so this thread holds no Context of
			// its own.
			AppUtils.showNotification(this.listener.manager.context, imageUrl, title, brief, intent, notificationId, true, progress,
					true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
