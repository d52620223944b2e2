/*
 * Same start step as the scale-in listener: at animation start it sets animDuration to 150, then
 * builds the scale animation between restAngle and flipAngle.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderScaleOutStartListener extends AnimationListenerAdapter {
    final FolderView folderView;

    FolderScaleOutStartListener(FolderView view) {
        folderView = view;
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        folderView.animDuration = 150L;
        folderView.createScaleAnimation(folderView.restAngle, folderView.flipAngle);
    }
}
