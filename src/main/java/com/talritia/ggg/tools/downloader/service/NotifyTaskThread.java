/*
 * Adds a download off the caller's thread in two steps: it first posts the task's notification,
 * then passes the id that call returns to the manager's addTask. If posting the notification
 * throws, the task is never added and the exception is only printed. The manager's addTask is
 * synchronized, so this thread may wait while other manager calls hold the lock.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;

final class NotifyTaskThread extends Thread {
	private final String url;
	private final String packageName;
	private final String title;
	private final String imageUrl;
	private final String brief;
	private final boolean showNotify;

	final DownloadService service;

	NotifyTaskThread(DownloadService service, String imageUrl, String title, String brief, String url,
			String packageName, boolean showNotify) {
		super();
		this.service = service;
		this.url = url;
		this.packageName = packageName;
		this.title = title;
		this.imageUrl = imageUrl;
		this.brief = brief;
		this.showNotify = showNotify;
	}

	public final void run() {
		try {
			Intent intent = new Intent(service, DownloadListActivity.class);
			intent.addCategory(service.getPackageName());
			Logger.error(service.tag, "addTask set notification");
			int i = service.showNotification(imageUrl, title, brief, intent, true);
			service.manager.addTask(url, packageName, imageUrl, title, brief, i, showNotify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
