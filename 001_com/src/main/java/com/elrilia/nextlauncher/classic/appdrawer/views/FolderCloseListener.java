/*
 * Listener for a folder animation. When it ends, the folder container is cleaned up, the owner's
 * gatherListener is re-enabled, and a ShortcutScaleAnimator built around this listener is queued
 * as a pending layout task.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

class FolderCloseListener implements AnimationListener {
    final Appdrawer2DGridView owner;
    final FolderViewContainer folder;
    final int position;

    FolderCloseListener(Appdrawer2DGridView owner, FolderViewContainer folder, int position) {
        this.owner = owner;
        this.folder = folder;
        this.position = position;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Cleanup happens before the layout task is queued, so the task is added after the folder
        // container has been cleaned up.
        this.folder.cleanup();
        this.owner.gatherListener.setEnabled(true);
        this.owner.addPendingLayoutTask(new ShortcutScaleAnimator(this));
    }
}
