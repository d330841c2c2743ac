package com.talritia.ggg.tools.downloader.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talritia.ggg.payment.Logger;
import com.talritia.ggg.tools.downloader.dao.DownloadDao;
import com.talritia.ggg.tools.downloader.model.DownloadFileInfo;
import com.talritia.ggg.tools.downloader.util.DiskSpaceUtil;
import com.talritia.ggg.tools.downloader.util.UrlFileNames;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadManager extends Thread {
	/**
	 * The manager is itself the worker thread. run moves tasks from the queue into activeTasks,
	 * with at most five running at once. Paused tasks are kept as fresh copies in pendingTasks.
	 */
	final static String TAG = DownloadManager.class.getSimpleName();
	private TaskQueue queue;
	/** 正在下载的线程任务列表 */
	List<DownloadTask> activeTasks;
	/** 等待的任务 */
	private List<DownloadTask> pendingTasks;

	// 上次更新通知的时间
	long lastUpdateTime = 0;
	DownloadDao database;
	Context context;
	private boolean running = false;

	public DownloadManager(Context context) {
		this.context = context;
		database = new DownloadDao();
		queue = new TaskQueue(this);
		activeTasks = new ArrayList<DownloadTask>();
		pendingTasks = new ArrayList<DownloadTask>();
		try {
			DiskSpaceUtil.ensureDirectory();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();
		// dequeue blocks until a slot is free, so this loop does not spin; it gives null once the
		// thread is interrupted, which ends it. The task joins activeTasks before execute, so the
		// five-task cap already counts it. The lists are shared with the service's callers, so
		// they are changed only under this manager's lock.
		while (this.running) {
			DownloadTask downloadTask = queue.dequeue();
			if (downloadTask == null) return;
			synchronized (this) {
				activeTasks.add(downloadTask);
			}
			downloadTask.execute();
		}
	}

	/**
	 * The task carries the image URL, title, brief and notification id. This lets pauseToPending and
	 * CompleteNotifyThread rebuild a task or notify from the task alone.
	 */
	private DownloadTask createTask(String url, String imgurl, String msgtitle,
			String msgbrief, int notificationid) throws MalformedURLException {
		DownloadTaskListener downloadtasklistener = new DownloadTaskListener(
				this, imgurl, msgtitle, msgbrief, notificationid);
		Logger.error(TAG, "addTask set DownloadTask");
		DownloadTask downloadtask = new DownloadTask(context, url,
				DiskSpaceUtil.downloadDirectory, downloadtasklistener);
		downloadtask.setImageUrl(imgurl);
		downloadtask.setTitle(msgtitle);
		downloadtask.setBrief(msgbrief);
		downloadtask.setNotificationId(notificationid);
		return downloadtask;
	}

	/**
	 * 添加下载任务
	 * 
	 * @param url
	 * @param packagename
	 * @param imgurl
	 * @param msgtitle
	 * @param msgbrief
	 * @param notificationid
	 * @param toast
	 */
	public final synchronized void addTask(String url, String packagename, String imgurl,
			String msgtitle, String msgbrief, int notificationid, boolean toast) {
		try {
			// 添加到数据库
			DownloadFileInfo fileinfo = new DownloadFileInfo();
			fileinfo.setUrl(url);
			fileinfo.setImgurl(imgurl);
			fileinfo.setMsgbrief(msgbrief);
			fileinfo.setMsgtitle(msgtitle);
			fileinfo.setNotificationid(notificationid);
			fileinfo.setName(msgtitle);
			fileinfo.setPackagename(packagename);
			// The database row is written after the task is built, so a malformed URL leaves no
			// row behind.
			DownloadTask downloadtask = createTask(url, imgurl, msgtitle,
					msgbrief, notificationid);
			database.insert(fileinfo);
			Intent intent = new Intent(
					"com.talritia.ggg.tools.downloader.receiver");
			intent.addCategory(context.getPackageName());
			// Broadcast type 5 marks a newly added task. Types 0, 1, 3 and 6 are sent for
			// progress, completion, cancel and error.
			intent.putExtra("type", 5);
			intent.putExtra("url", downloadtask.getUrl());
			context.sendBroadcast(intent);
			queue.enqueue(downloadtask);

			// With toast false, the task is paused at once: it leaves the queue and a copy is parked
			// in pendingTasks.
			if (!toast) {
				pauseToPending(downloadtask);
			}
			// A Thread can be started only once, so start is guarded by isAlive, and addTask is
			// synchronized so two callers cannot both start it. running must be true before start,
			// or run exits at once.
			if (!this.isAlive()) {
				running = true;
				this.start();
			}
		} catch (MalformedURLException e) {
			Logger.error(TAG, e.getMessage());
			return;
		}
	}

	/**
	 * 是否已经存在某个任务下载任务在列表中
	 * 
	 * @param url
	 * @return
	 */
	public final synchronized boolean hasTask(String url) {
		// Only running and paused tasks are searched; tasks still waiting in the queue are not
		// found.
		boolean has = false;
		if (!TextUtils.isEmpty(url)) {
			for (int i = 0; i < activeTasks.size(); i++) {
				DownloadTask task = activeTasks.get(i);
				if (task != null && task.getUrl().equals(url)) {
					return true;
				}
			}
			for (int i = 0; i < pendingTasks.size(); i++) {
				DownloadTask task = pendingTasks.get(i);
				if (task != null && task.getUrl().equals(url)) {
					return true;
				}
			}
		}
		return has;
	}

	/**
	 * 暂停任务
	 * 
	 * @param url
	 */
	public final synchronized void pauseTask(String url) {
		for (int i = 0; i < activeTasks.size(); i++) {
			DownloadTask task = activeTasks.get(i);
			if (task != null && task.getUrl().equals(url)) {
				pauseToPending(task);
				return;
			}
		}
	}

	/**
	 * 暂停任务，并用相同参数新建任务放入等待列表
	 * 
	 * @param task
	 *            下载任务
	 */
	private void pauseToPending(DownloadTask task) {
		// A paused task is not resumed. It is replaced by a new task with the same URL, image,
		// title, brief and notification id, so restartTask can queue it afresh.
		if (task != null) {
			task.pauseDownload();
			String url = task.getUrl();
			String imgurl = task.getImageUrl();
			String msgtitle = task.getTitle();
			String msgbrief = task.getBrief();
			int notificationid = task.getNotificationId();
			try {
				activeTasks.remove(task);
				queue.remove(task);
				DownloadTask downloadtask = createTask(url, imgurl, msgtitle,
						msgbrief, notificationid);
				pendingTasks.add(downloadtask);
			} catch (MalformedURLException e) {
				Logger.error(TAG, e.getMessage());
				return;
			}
		}
	}

	/**
	 * 取消下载任务，删除文件
	 * 
	 * @param url
	 */
	public final synchronized void cancelTask(String url) {
		for (int i = 0; i < activeTasks.size(); i++) {
			DownloadTask task = activeTasks.get(i);
			if (task != null && task.getUrl().equals(url)) {
				// The path is plain string concatenation, so downloadDirectory must end with a
				// separator for this to point inside it.
				File file = new File(DiskSpaceUtil.downloadDirectory
						+ UrlFileNames.fileNameFromUrl(task.getUrl()));
				if (file.exists()) {
					file.delete();
				}
				task.cancelDownload();
				// Type 3 tells receivers the task was cancelled; stopTask also posts the final
				// notification.
				stopTask(task, 3);
				break;
			}
		}
		// Only the first matching entry is removed from each list.
		for (int i = 0; i < queue.size(); i++) {
			DownloadTask task = this.queue.get(i);
			if (task != null && task.getUrl().equals(url)) {
				this.queue.remove(task);
				break;
			}
		}
		for (int i = 0; i < pendingTasks.size(); i++) {
			DownloadTask task = pendingTasks.get(i);
			if (task != null && task.getUrl().equals(url)) {
				pendingTasks.remove(task);
				break;
			}
		}
	}

	/**
	 * 结束任务
	 * 
	 * @param downloadtask
	 *            下载任务
	 * @param type
	 *            广播类型
	 */
	final synchronized void stopTask(DownloadTask downloadtask, int type) {
		// Acts only on an active task, so a second stop for the same task sends no extra broadcast
		// or notification.
		if (activeTasks.contains(downloadtask)) {
			activeTasks.remove(downloadtask);
			Intent intent = new Intent(
					"com.talritia.ggg.tools.downloader.receiver");
			intent.addCategory(context.getPackageName());
			intent.putExtra("type", type);
			intent.putExtra("url", downloadtask.getUrl());
			context.sendBroadcast(intent);
			new CompleteNotifyThread(this, downloadtask).start();
		}
	}

	// 重新开始下载
	public final synchronized void restartTask(String url) {
		// Returning right after the removal keeps the cached count from running past the shortened
		// list.
		for (int i = 0, cnt = pendingTasks.size(); i < cnt; i++) {
			DownloadTask task = pendingTasks.get(i);
			if (task != null && task.getUrl().equals(url)) {
				if (task != null) {
					pendingTasks.remove(task);
					queue.enqueue(task);
				}
				return;
			}
		}
	}

	/**
	 * 获取下载任务数量
	 * 
	 * @return
	 */
	public final synchronized int taskCount() {
		// The sum of queued, running and paused tasks; DownloadService caps this at 100.
		return queue.size() + activeTasks.size() + pendingTasks.size();
	}
}
