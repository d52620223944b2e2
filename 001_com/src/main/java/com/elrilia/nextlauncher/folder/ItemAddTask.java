/*
 * Posted by ItemAddListener to end the drag. It completes the drag on the folder's drag source,
 * using its drag controller as target, and notifies the owner. It then reads the drag view's view
 * before cleanup and dismiss, and disposes of it.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.drag.DropTarget;

class ItemAddTask implements Runnable {
    final ItemAddListener owner;

    ItemAddTask(ItemAddListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.folderView.dragSource.completeDrag((DropTarget) owner.folderView.dragController, false, true);
        if (owner.folderView.owner != null)
            owner.folderView.owner.onTick(owner.folderView.folderInfo.id);
        GLView view = owner.dragView.getView();
        owner.dragView.cleanup();
        owner.dragView.clearAnimation();
        owner.dragView.dismiss();
        GLContentView.requestCleanUp(view);
    }
}
