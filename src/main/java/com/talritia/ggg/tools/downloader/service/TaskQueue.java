package com.talritia.ggg.tools.downloader.service;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 下载队列
 * 
 */
final class TaskQueue {
	/**
	 * This is always a LinkedList, which get relies on for its cast.
	 */
	private Queue<DownloadTask> queue;
	final DownloadManager owner;

	public TaskQueue(DownloadManager downloadmanager) {
		owner = downloadmanager;
		queue = new LinkedList<DownloadTask>();
	}

	/**
	 * 添加任务
	 * 
	 * @param downloadtask
	 */
	public final void enqueue(DownloadTask downloadtask) {
		queue.offer(downloadtask);
	}

	/**
	 * 取出任务，正在下载的任务少于5个且队列不空时返回，否则每秒重试
	 * 
	 * @return
	 */
	public final DownloadTask dequeue() {
		// It polls once a second, under the manager's lock, until fewer than five tasks are active
		// and one is waiting; an interrupt ends the wait and gives null.
		do {
			synchronized (owner) {
				if (owner.activeTasks.size() < 5) {
					DownloadTask downloadtask = queue.poll();
					if (downloadtask != null) {
						return downloadtask;
					}
				}
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return null;
			}
		} while (true);
	}

	public final DownloadTask get(int position) {
		// A position at or past size gives null; a negative position throws.
		return position >= size() ? null : (DownloadTask) ((LinkedList) queue).get(position);
	}

	public final int size() {
		return queue.size();
	}

	public final boolean remove(DownloadTask downloadtask) {
		return queue.remove(downloadtask);
	}
}
