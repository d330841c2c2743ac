package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

import com.talritia.ggg.payment.AppUtils;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;

//下载任务结束，进行通知
final class CompleteNotifyThread extends Thread {
	/**
	 * service is the DownloadManager. This posts the final notification at 100 under the task's
	 * own notification id.
	 */
	final DownloadManager service;
	private final DownloadTask task;

	CompleteNotifyThread(DownloadManager service, DownloadTask task) {
		super();
		this.service = service;
		this.task = task;
	}

	public final void run() {
		try {
			Intent msgintent = new Intent(this.service.context, DownloadListActivity.class);
			msgintent.addCategory(this.service.context.getPackageName());
			AppUtils.showNotification(this.service.context, task.getImageUrl(), this.task.getTitle(), this.task.getBrief(),
					msgintent, task.getNotificationId(), true, 100, false, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
