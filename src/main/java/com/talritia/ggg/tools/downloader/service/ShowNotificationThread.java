/*
 * Runs one call of DownloadService.showNotification off the caller's thread. The constructor only
 * stores the arguments, and nothing happens until the caller starts the thread.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

// 添加一条通知消息
final class ShowNotificationThread extends Thread {
	/**
	 * Shows a notification for onStartCommand with remove set to false. It starts no download, and
	 * any failure is only printed.
	 */
	private final String imageUrl;
	private final String title;
	private final String brief;
	private final Intent intent;
	final DownloadService service;

	/**
	 * The thread gets the default name and runs once; a second start throws
	 * IllegalThreadStateException.
	 */
	ShowNotificationThread(DownloadService service, String imageUrl, String title, String brief, Intent intent) {
		super();
		this.service = service;
		this.imageUrl = imageUrl;
		this.title = title;
		this.brief = brief;
		this.intent = intent;
	}

	public final void run() {
		try {
			// The final false is passed on as showNotification's last argument.
			this.service.showNotification(imageUrl, title, brief, intent, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
