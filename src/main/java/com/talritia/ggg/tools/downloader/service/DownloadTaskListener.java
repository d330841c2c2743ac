/*
 * Turns a task's progress, completion and error callbacks into database updates, broadcasts and
 * notifications. Progress is saved and broadcast on every call, but the notification is throttled
 * through lastUpdateTime, which lives on the manager and so is shared by all tasks. Completion,
 * and an error whose message is "100", both go through stopTask with broadcast type 1.
 */
package com.talritia.ggg.tools.downloader.service;

import android.content.Intent;

import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.tools.downloader.activity.DownloadListActivity;

/**
 * One listener exists per task, created in createTask.
 */
final class DownloadTaskListener implements DownloadListener {
	final DownloadManager manager;
	private final String imageUrl;
	private final String title;
	private final String brief;
	private final int notificationId;

	DownloadTaskListener(DownloadManager manager, String imageUrl, String title, String brief, int notificationId) {
		this.manager = manager;
		this.imageUrl = imageUrl;
		this.title = title;
		this.brief = brief;
		this.notificationId = notificationId;
	}

	@Override
	final public void onProgress(DownloadTask downloadtask) {
		Intent intent = new Intent("com.talritia.ggg.tools.downloader.receiver");
		intent.addCategory(this.manager.context.getPackageName());
		intent.putExtra("type", 0);
		// The cast truncates, so 99.9 becomes 99, and only an exact 100 forces the notification
		// below.
		int percent = (int)downloadtask.getPercent();
		manager.database.updateProgress(downloadtask.getUrl(),downloadtask.getDownloaded());
		intent.putExtra("process_progress", String.valueOf(percent));
		intent.putExtra("url", downloadtask.getUrl());
		this.manager.context.sendBroadcast(intent);
		Logger.error(DownloadManager.TAG, "DownloadTask update progress");

		// This allows at most one progress notification per second across all tasks. For example,
		// calls at 0 ms, 600 ms and 1200 ms post at 0 and 1200 only. The first call always passes
		// while lastUpdateTime is still 0, and a percent of 100 always passes.
		if ((System.currentTimeMillis() - this.manager.lastUpdateTime) > 1000L || percent == 100) {
			Logger.error(DownloadManager.TAG, "DownloadTask update notification progress");
			Intent msgintent = new Intent(this.manager.context, DownloadListActivity.class);
			msgintent.addCategory(this.manager.context.getPackageName());
			new ProgressNotifyThread(this, imageUrl, title, brief, msgintent, notificationId, percent).start();
			this.manager.lastUpdateTime = System.currentTimeMillis();
		}
	}

	@Override
	final public void onComplete(DownloadTask downloadtask) {
		// stopTask acts only on a task still in activeTasks, so a repeated completion broadcasts
		// and notifies just once.
		manager.stopTask(downloadtask, 1);
	}

	@Override
	final public void onError(DownloadTask downloadtask, Throwable throwable) {
		if (throwable != null && "100".equals(throwable.getMessage())) {
			this.onComplete(downloadtask);
		} else {
			// Only a task that is still active gets the type 6 broadcast; no notification is
			// posted for errors. The manager's lists change only under its lock.
			synchronized (this.manager) {
				if (this.manager.activeTasks.contains(downloadtask)) {
					this.manager.activeTasks.remove(downloadtask);
					Intent intent = new Intent("com.talritia.ggg.tools.downloader.receiver");
					intent.addCategory(this.manager.context.getPackageName());
					intent.putExtra("type", 6);
					if (throwable != null) {
						intent.putExtra("error_info", throwable.getMessage());
					}
					intent.putExtra("url", downloadtask.getUrl());
					this.manager.context.sendBroadcast(intent);
				}
			}
		}
	}
}
