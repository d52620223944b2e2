/*
 * Wraps an animation that moves items into a folder. It marks the folder opened without animation
 * at the start and resets the opened state at the end. It then posts a FolderOpenTask that reads
 * these items and this index.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

import java.util.ArrayList;

class FolderOpenListener extends AnimationListenerAdapter {
    final FolderView folderView;
    final ArrayList items;
    final int index;

    FolderOpenListener(FolderView folderView, ArrayList items, int index) {
        this.folderView = folderView;
        this.items = items;
        this.index = index;
    }

    public void onAnimationStart(Animation animation) {
        folderView.setOpenedNoAnim(true);
    }

    public void onAnimationEnd(Animation animation) {
        folderView.setOpened(false);
        folderView.post(new FolderOpenTask(this));
    }
}
