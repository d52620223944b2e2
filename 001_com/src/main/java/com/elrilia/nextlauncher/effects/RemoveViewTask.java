/*
 * Posted 30 ms after the folder container is removed, it tells the preview's listener, if set,
 * that the preview is detached.
 */
package com.elrilia.nextlauncher.effects;

class RemoveViewTask implements Runnable {
    final RemoveViewHandler handler;

    RemoveViewTask(RemoveViewHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.preview.listener != null) {
            handler.preview.listener.onPreviewDetached(handler.preview);
        }
    }
}
