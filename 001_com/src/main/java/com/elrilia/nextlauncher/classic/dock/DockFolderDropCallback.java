/*
 * Callback for a folder view's finished animation: it turns off the dock's glow, redraws the dock,
 * and then passes the source and target drag views to the folder's multi-drop handling with its
 * own drag controller, finally setting the folder's listener to null.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class DockFolderDropCallback implements AnimationCallback {
    final Dock dock;
    final DragView sourceView;
    final DragView targetView;

    DockFolderDropCallback(Dock dock, DragView sourceView, DragView targetView) {
        this.dock = dock;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.dock.glowing = false;
        this.dock.invalidate();
        // The finished view must be a FolderViewContainer, or this cast throws.
        FolderViewContainer folder = (FolderViewContainer) view;
        folder.handleMultiDrop(folder.getDragController(), this.sourceView, this.targetView);
        folder.setListener((AnimationCallback) null);
    }
}
