/*
 * When the animation ends, starts scale animation 1 on the folder, passing whether the folder is
 * currently opened.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderScaleInEndListener extends AnimationListenerAdapter {
    final FolderView folderView;

    FolderScaleInEndListener(FolderView view) {
        folderView = view;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        folderView.startScaleAnimation(1, folderView.opened);
    }
}
