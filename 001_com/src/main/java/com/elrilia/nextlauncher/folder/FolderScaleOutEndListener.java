/*
 * When the animation ends, starts scale animation 0 on the folder with its current opened state;
 * the scale-in counterpart starts 1.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderScaleOutEndListener extends AnimationListenerAdapter {
    final FolderView folderView;

    FolderScaleOutEndListener(FolderView view) {
        folderView = view;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        folderView.startScaleAnimation(0, folderView.opened);
    }
}
