/*
 * Finishes adding one shortcut to a folder once its drop animation ends. It sorts the shortcut in
 * at index, saves the contents, lays out the preview icons again and redraws.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.drag.DragView;

import java.util.ArrayList;
import java.util.List;

class ItemAddListener extends AnimationListenerAdapter {
    final FolderView folderView;
    final ShortcutInfo info;
    final int index;
    final DragView dragView;
    final Runnable callback;

    ItemAddListener(FolderView folderView, ShortcutInfo info, int index, DragView dragView, Runnable callback) {
        this.folderView = folderView;
        this.info = info;
        this.index = index;
        this.dragView = dragView;
        this.callback = callback;
    }

    public void onAnimationEnd(Animation animation) {
        if (folderView.folderInfo != null) {
            List newitem = new ArrayList();
            newitem.add(info);
            folderView.sortShortcuts(newitem, index);
            FolderDataManager.getInstance().addFolderItems(folderView.folderInfo, folderView.folderInfo.contents);
            folderView.layoutPreviewIcons();
            folderView.invalidate();
        }
        // The instanceof test is false for null, so ItemAddTask is posted only when a drag view
        // exists; that task completes the drag and disposes of the view.
        if (dragView instanceof DragView)
            folderView.post(new ItemAddTask(this));
        // The opened state is reset and the optional callback runs right away, before the posted
        // task runs.
        folderView.setOpened(false);
        if (callback != null)
            callback.run();
    }
}
