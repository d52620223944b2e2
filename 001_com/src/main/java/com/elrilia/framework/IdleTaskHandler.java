/*
 * Runs the queue's tasks strictly in order. runNext looks at the head under the queue's lock, runs
 * it, then removes it and schedules the next.
 */
package com.elrilia.framework;

import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

/**
 * Runs the tasks of an IdleTaskQueue one at a time: a plain task on its message, an idle task
 * when the queue goes idle. Each run schedules the next task.
 */
class IdleTaskHandler extends Handler implements MessageQueue.IdleHandler {

	final IdleTaskQueue queue;

	IdleTaskHandler(IdleTaskQueue queue) {
		this.queue = queue;
	}

	@Override
	public void handleMessage(Message msg) {
		runNext();
	}

	@Override
	public boolean queueIdle() {
		runNext();
		// Removed after one task; scheduleNext adds it again for the next idle task.
		return false;
	}

	private void runNext() {
		Runnable task;
		synchronized (queue.tasks) {
			if (queue.tasks.isEmpty()) {
				return;
			}
			task = (Runnable) queue.tasks.getFirst();
		}
		// Run outside the lock, so the task can queue more work; it stays at the head until it
		// returns.
		task.run();
		synchronized (queue.tasks) {
			queue.tasks.removeFirst();
			queue.scheduleNext();
		}
	}
}
