/*
 * A ThreadPoolExecutor built through create, which picks either a first-come or a priority queue.
 * Every thread is named after the pool, followed by a running number.
 */
package com.evrotia.core.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool whose threads carry its name.
 */
public class ManagedThreadPool extends ThreadPoolExecutor {

	private ManagedThreadPool(final String name, int coreSize, int maxSize, long keepAlive, TimeUnit unit,
			BlockingQueue<Runnable> queue, RejectedExecutionHandler handler) {
		super(coreSize, maxSize, keepAlive, unit, queue, new ThreadFactory() {
			// Atomic because threads may be made for tasks handed in from several threads at once;
			// the names run name-1, name-2 and onward.
			private final AtomicInteger count = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(r, name + "-" + count.getAndIncrement());
			}
		}, handler);
	}

	/**
	 * @param priority queue waiting tasks by their natural order (tasks must then be Comparable)
	 *            rather than first come, first served
	 */
	public static ManagedThreadPool create(String name, int coreSize, int maxSize, long keepAlive, TimeUnit unit,
			boolean priority, RejectedExecutionHandler handler) {
		// PriorityBlockingQueue orders tasks by compareTo and breaks no ties, so equal tasks run
		// in no set order.
		BlockingQueue<Runnable> queue = priority ? new PriorityBlockingQueue<Runnable>()
				: new LinkedBlockingQueue<Runnable>();
		return new ManagedThreadPool(name, coreSize, maxSize, keepAlive, unit, queue, handler);
	}
}
