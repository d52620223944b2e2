/*
 * Runs after a shortcut drop animation ends, when the dragged view is a DragView, and disposes of
 * that drag view.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.drag.DragView;

class DragViewCleanupTask implements Runnable {
    final ShortcutDropListener owner;

    DragViewCleanupTask(ShortcutDropListener owner) {
        this.owner = owner;
    }

    public void run() {
        DragView dragView = (DragView) owner.dragged;
        // Read the view before cleanup and dismiss, so it can still be passed to requestCleanUp.
        GLView view = dragView.getView();
        dragView.cleanup();
        dragView.dismiss();
        GLContentView.requestCleanUp(view);
    }
}
