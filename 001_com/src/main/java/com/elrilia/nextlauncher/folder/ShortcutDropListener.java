/*
 * Finishes dropping a shortcut onto a folder. When the animation ends, it posts the cleanup task
 * that matches the dragged view and adds the shortcut to the folder's contents.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.classic.appdrawer.views.Appdrawer2DTempView;
import com.elrilia.nextlauncher.drag.DragView;

class ShortcutDropListener extends AnimationListenerAdapter {
    final FolderView folderView;
    final GLView dragged;
    final ShortcutInfo info;

    ShortcutDropListener(FolderView view, GLView draggedView, ShortcutInfo info) {
        folderView = view;
        dragged = draggedView;
        this.info = info;
    }

    public void onAnimationEnd(Animation animation) {
        // A temp drawer view is only dismissed, and a DragView is also cleaned up; any other view
        // gets no cleanup.
        if (dragged instanceof Appdrawer2DTempView)
            folderView.post(new TempViewCleanupTask(this));
        else if (dragged instanceof DragView)
            folderView.post(new DragViewCleanupTask(this));
        // The shortcut goes to the end of contents without sorting; then the preview icons are
        // laid out again and redrawn.
        if (folderView.folderInfo != null) {
            folderView.folderInfo.contents.add(info);
            folderView.layoutPreviewIcons();
            folderView.invalidate();
        }
    }
}
