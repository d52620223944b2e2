/*
 * Sends message 3019 through LauncherApplication.sendMessage, with the wrapped NotifyChangeTask's
 * owner as target and an empty argument array.
 */
package com.elrilia.framework;

class NotifyLoaderTask implements Runnable {
    final NotifyChangeTask task;

    NotifyLoaderTask(NotifyChangeTask t) {
        this.task = t;
    }

    @Override
    public void run() {
        LauncherApplication.sendMessage(
                2,
                task.owner,
                3019,
                0,
                new Object[0]);
    }
}
