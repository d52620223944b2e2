/*
 * Callback for a folder view's finished animation: it clears the dock's glow and invalidates the
 * dock, then lets the folder handle a multi-drop of the two drag views with its drag controller,
 * and sets the folder's listener to null.
 */
package com.elrilia.nextlauncher.classic.dock;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class DockFolderDropCallbackAlt implements AnimationCallback {
    final DragView targetView;
    final Dock dock;
    final DragView sourceView;

    DockFolderDropCallbackAlt(Dock dock, DragView sourceView, DragView targetView) {
        this.dock = dock;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        this.dock.glowing = false;
        this.dock.invalidate();
        // Any view other than a FolderViewContainer makes this cast throw.
        FolderViewContainer folder = (FolderViewContainer) view;
        folder.handleMultiDrop(folder.getDragController(), this.sourceView, this.targetView);
        folder.setListener((AnimationCallback) null);
    }
}
