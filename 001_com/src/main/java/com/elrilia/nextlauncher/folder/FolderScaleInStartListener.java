/*
 * At animation start, sets the folder's animDuration to 150 and then builds its scale animation
 * between restAngle and flipAngle.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderScaleInStartListener extends AnimationListenerAdapter {
    final FolderView folderView;

    FolderScaleInStartListener(FolderView view) {
        folderView = view;
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        folderView.animDuration = 150L;
        folderView.createScaleAnimation(folderView.restAngle, folderView.flipAngle);
    }
}
