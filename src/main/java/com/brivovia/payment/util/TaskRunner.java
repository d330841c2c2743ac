/*
 * Sends work to a thread pool that all callers share.
 */
package com.brivovia.payment.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's network and file work off the calling thread, on one shared pool.
 */
public class TaskRunner {
	/**
	 * The cached pool has no queue and no limit: each task starts at once on an idle thread or a
	 * new one, and there is no ordering between tasks.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}
