/*
 * Calls the dialog's onShown when an animation starts and starts the dialog's open animation when
 * it ends.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class FolderDialogRefreshListener extends AnimationListenerAdapter {
    final UserFolderDialog dialog;

    FolderDialogRefreshListener(UserFolderDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationStart(Animation animation) {
        dialog.onShown();
    }

    public void onAnimationEnd(Animation animation) {
        dialog.startOpenAnimation();
    }
}
