/*
 * Posts a task's final download notification on a separate thread, which stopTask starts while it
 * holds the manager's lock. The notification's intent opens the download list, and any failure is
 * only printed.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;

//下载任务结束，进行通知
final class CompleteNotifyThread extends Thread {
	/**
	 * Posts the final notification at 100 under the task's
	 * own notification id.
	 */
	final DownloadManager manager;
	private final DownloadTask task;

	CompleteNotifyThread(DownloadManager manager, DownloadTask task) {
		super();
		this.manager = manager;
		this.task = task;
	}

	public final void run() {
		try {
			Intent msgintent = new Intent(this.manager.context, DownloadListActivity.class);
			msgintent.addCategory(this.manager.context.getPackageName());
			AppUtils.showNotification(this.manager.context, task.getImageUrl(), this.task.getTitle(), this.task.getBrief(),
					msgintent, task.getNotificationId(), true, 100, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
