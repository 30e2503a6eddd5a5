/*
 * Provides one process-wide fixed pool of five worker threads. getInstance creates the pool lazily
 * on the first call, and addTask hands work to it; tasks beyond five wait in the executor's queue.
 */
package com.quatetix.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全应用共用的线程池（单例），后台任务由addTask放入。
 */
public class ThreadPoolManager {
	/** 同时执行的任务数，多出的任务排队等待 */
	private static final int POOL_SIZE = 5;

	/**
	 * Lazily created singleton; it is only assigned inside the synchronized getInstance, so
	 * concurrent first calls cannot create two pools.
	 */
	private static ThreadPoolManager instance;

	private ExecutorService executor;

	private ThreadPoolManager() {
		executor = Executors.newFixedThreadPool(POOL_SIZE);
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	/**
	 * 添加任务
	 */
	public void addTask(Runnable task) {
		// A null task is silently dropped instead of reaching execute, which would reject it.
		if (task != null) {
			executor.execute(task);
		}
	}
}
