/*
 * Keeps one manager per name in a static map and builds each manager's pool lazily on its first
 * execute. buildInstance registers a name with its pool settings, and getInstance only looks it
 * up. execute creates or replaces the pool under the manager's lock before handing it the task.
 */
package com.evrotia.core.thread;

import java.util.HashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a thread pool made on first use. Named managers are kept, so buildInstance once
 * and getInstance anywhere give the same pool.
 */
public class ThreadPoolManager {

	private static final HashMap<String, ThreadPoolManager> instances = new HashMap<String, ThreadPoolManager>();

	/**
	 * These defaults are used only by a manager not made through buildInstance, such as a
	 * subclass.
	 */
	private String name = "thread_pool";
	private int coreSize = 1;
	private int maxSize = 1;
	private long keepAlive = 60L;
	private TimeUnit unit = TimeUnit.SECONDS;
	private boolean priority;
	private ManagedThreadPool threadPool;

	protected ThreadPoolManager() {
	}

	public static synchronized ThreadPoolManager buildInstance(String name, int coreSize, int maxSize,
			long keepAlive, TimeUnit unit, boolean priority) {
		// A name built before keeps its first settings; the values passed now are ignored.
		ThreadPoolManager manager = instances.get(name);
		if (manager == null) {
			manager = new ThreadPoolManager();
			manager.name = name;
			manager.coreSize = coreSize;
			manager.maxSize = maxSize;
			manager.keepAlive = keepAlive;
			manager.unit = unit;
			manager.priority = priority;
			instances.put(name, manager);
		}
		return manager;
	}

	/**
	 * @return null when no manager of that name was built
	 */
	public static synchronized ThreadPoolManager getInstance(String name) {
		return instances.get(name);
	}

	protected ManagedThreadPool createThreadPool() {
		return ManagedThreadPool.create(name, coreSize, maxSize, keepAlive, unit, priority,
				getRejectedExecutionHandler());
	}

	/**
	 * A task the full pool turns away runs on the thread that hands it in.
	 */
	protected RejectedExecutionHandler getRejectedExecutionHandler() {
		return new ThreadPoolExecutor.CallerRunsPolicy();
	}

	public synchronized void execute(Runnable task) {
		// A shut-down pool takes no tasks, so a new one is made in its place.
		if (threadPool == null || threadPool.isShutdown()) {
			threadPool = createThreadPool();
		}
		threadPool.execute(task);
	}
}
