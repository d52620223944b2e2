/*
 * Runs its task once when the queue goes idle; returning false removes the handler.
 */
package com.evrotia.golauncher.thread;

import android.os.MessageQueue;

final class IdleTask implements MessageQueue.IdleHandler {
    Runnable task;

    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }
}
