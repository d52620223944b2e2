/*
 * Runs queued Runnables one at a time on the thread whose Looper was current when the queue was
 * built. Ordinary tasks are started by a handler message; tasks wrapped by enqueueIdle wait for a
 * MessageQueue idle handler.
 */
package com.elrilia.framework;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.LinkedList;

public class IdleTaskQueue {

    LinkedList tasks = new LinkedList();

    private MessageQueue queue = Looper.myQueue();

    private IdleTaskHandler handler = new IdleTaskHandler(this);

    public void enqueue(Runnable task) {
        synchronized (this.tasks) {
            this.tasks.add(task);

            // Only the change from empty to one task schedules anything; tasks queued behind a
            // head wait until scheduleNext is called again.
            if (this.tasks.size() == 1) {
                this.scheduleNext();
            }
        }
    }

    public void enqueueIdle(final Runnable task) {
        enqueue(new IdleRunnable(this, task));
    }

    // 空闲任务等待消息队列空闲时执行，其余任务通过消息执行
    void scheduleNext() {
        if (this.tasks.size() > 0) {
            final Runnable r = (Runnable) this.tasks.getFirst();
            if (r instanceof IdleRunnable) {
                this.queue.addIdleHandler(this.handler);
            } else {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

}
