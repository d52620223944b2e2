/*
 * Running the wrapper runs the wrapped task directly; the queue reference is stored but not read
 * here.
 */
package com.elrilia.framework;

/**
 * A task of an IdleTaskQueue that waits until the main thread has nothing else to do.
 */
class IdleRunnable implements Runnable {

	final IdleTaskQueue queue;
	final Runnable task;

	IdleRunnable(IdleTaskQueue queue, Runnable task) {
		this.queue = queue;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();
	}
}
