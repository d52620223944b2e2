/*
 * After a fade ends, clears both the layout's animation and the folder's front animation, but only
 * if the folder is no longer opened by then.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLLinearLayout;

class FolderLayoutFadeListener extends AnimationListenerAdapter {
    final FolderView folderView;
    final GLLinearLayout layout;

    FolderLayoutFadeListener(FolderView view, GLLinearLayout linearlayout) {
        folderView = view;
        layout = linearlayout;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (!folderView.opened) {
            layout.clearAnimation();
            folderView.clearFrontAnimation();
        }
    }
}
