/*
 * When an animation ends, clears the folder's front animation, but only if the folder is no longer
 * opened by then.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderCloseListener extends AnimationListenerAdapter {
    final FolderView folderView;

    FolderCloseListener(FolderView folderView) {
        this.folderView = folderView;
    }

    public void onAnimationEnd(Animation animation) {
        if (!folderView.opened) {
            folderView.clearFrontAnimation();
        }
    }
}
