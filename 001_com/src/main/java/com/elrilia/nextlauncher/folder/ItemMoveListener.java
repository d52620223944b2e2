/*
 * Defers a move of items into a folder. When the move animation ends, it posts an ItemMoveTask
 * that reads this listener's items, index and drag view.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.drag.DragView;

import java.util.ArrayList;

class ItemMoveListener extends AnimationListenerAdapter {
    final FolderView folderView;
    final ArrayList items;
    final int index;
    final DragView dragView;

    ItemMoveListener(FolderView folderView, ArrayList items, int index,DragView dragView) {
        this.folderView = folderView;
        this.items = items;
        this.index = index;
        this.dragView = dragView;
    }

    public void onAnimationEnd(Animation animation) {
        folderView.post(new ItemMoveTask(this));
    }
}
